/*
 * Unchecked IllegalArgumentException subtype that adds nothing beyond a message constructor.
 */
package app.exception;

public class ParamException extends IllegalArgumentException {
    public ParamException(String message) {
        super(message);
    }
}
