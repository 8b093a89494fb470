/*
 * Describes a generic type such as List<String> at run time from a raw class, its type arguments
 * and an optional owner, and compares equal to any ParameterizedType with the same three parts.
 */
package app.json.type.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type built at run time, such as BasePageResponse&lt;FontEntity&gt;.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class rawType;
    private final Type[] typeArgs;
    private final Type ownerType;

    public ParameterizedTypeImpl(Class rawType, Type[] typeArgs, Type ownerType) {
        this.rawType = rawType;
        this.typeArgs = typeArgs;
        this.ownerType = ownerType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // A clone, so a caller that changes the returned array leaves this type's arguments as
        // they were.
        return typeArgs.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return rawType.equals(other.getRawType())
                && Arrays.equals(typeArgs, other.getActualTypeArguments())
                && (ownerType == null ? other.getOwnerType() == null : ownerType.equals(other.getOwnerType()));
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares, with 0 for a missing owner, so two
        // equal instances of this class give equal hash codes.
        return Arrays.hashCode(typeArgs) ^ rawType.hashCode() ^ (ownerType == null ? 0 : ownerType.hashCode());
    }
}
