/*
 * Collects a raw class and its type arguments, then produces a reflection Type. With no arguments,
 * buildType returns the raw class itself; otherwise it returns a ParameterizedTypeImpl with the
 * arguments in the order they were added.
 */
package app.json.type;

import app.json.type.impl.ParameterizedTypeImpl;
import app.json.type.error.TypeBuildException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A util class for constructing parameterized types.
 *
 */
public class TypeBuilder {
    /**
     * Type arguments in insertion order; duplicates are kept.
     */
    public final List<Type> typeArgs = new ArrayList<Type>();
    public final Class rawType_;
    public final TypeBuilder ownerType;

    /**
     * A non-null owner makes build refuse to build. buildType ignores the owner.
     */
    public TypeBuilder(Class rawType, TypeBuilder ownerType) {
        this.rawType_ = rawType;
        this.ownerType = ownerType;
    }

    public static TypeBuilder of(Class rawType) {
        return new TypeBuilder(rawType, null);
    }

    public TypeBuilder addTypeParam(Class type) {
        return addTypeParam((Type) type);
    }

    public TypeBuilder addTypeParam(Type type) {
        if (type == null) {
            throw new NullPointerException("addTypeParam expect not null Type");
        }
        // Returns this so calls can be chained, as in
        // of(List.class).addTypeParam(String.class).build().
        typeArgs.add(type);
        return this;
    }


    public final Type buildType() {
        if (this.typeArgs.isEmpty()) {
            return rawType_;
        }
        // The owner passed here is always null, whatever ownerType holds.
        return new ParameterizedTypeImpl(rawType_,
                typeArgs.toArray(new Type[typeArgs.size()]), null);
    }

    public Type build() {

        // build refuses any builder that has an owner, while buildType can still be called
        // directly on one.
        if (ownerType != null) {
            throw new TypeBuildException("expect endSubType() before build()");
        }
        return buildType();
    }

}
