package app.util.fold;

/**
 * A Transformer defines a transformation from one type to another.
 */
public interface Transformer<I, O> {
    /**
     * Implement this method to transform the given input to the output.
     *
     * @param input the input.
     * @return the output.
     */
    O apply(I input);
}
