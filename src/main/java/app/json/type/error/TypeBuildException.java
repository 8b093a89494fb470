package app.json.type.error;

/**
 * Thrown for invalid calls when building Types with TypeBuilder
 *
 */
public class TypeBuildException extends RuntimeException{
    /**
     * Unchecked, so build callers need not declare or catch it.
     */
    public TypeBuildException(String message) {
        super(message);
    }
}
