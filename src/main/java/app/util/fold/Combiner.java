package app.util.fold;

/**
 * The Combiner interface is used as input for the methods implementing the folding in lists.
 *
 */
public interface Combiner<P1, P2, R> {
    /**
     * Defines a combiner function to be used in the fold implementation.
     *
     * @param p1 the first parameter to combine on.
     * @param p2 the second parameter to combine on.
     * @return the result of the combining the two parameters with the implemented combiner.
     */
    R combine(P1 p1, P2 p2);
}
