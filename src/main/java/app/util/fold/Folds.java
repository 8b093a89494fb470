package app.util.fold;

import java.util.Collection;
import java.util.List;

/**
 * Provides a fold implementation for lists.
 *
 */
public class Folds {
    /**
     * Fold a list of elements into a single value.
     * @param <ELE> The type of elements in the list
     * @param <OUT> The type of the result
     * @param list The list of elements to apply folding on
     * @param initial  The initial value of the output
     * @param combiner The combining function (folding)
     * @return Returns the folded output
     */
    public static <ELE, OUT> OUT fold(List<ELE> list,  OUT initial, Combiner<ELE, OUT, OUT> combiner){
        // A null or empty list returns initial untouched and the combiner is never called.
        if(isEmpty(list))
            return initial;
        for(ELE e:list){
            // The element goes first and the running value second. For [1, 2, 3] with combiner e -
            // acc and initial 0, the steps give 1, 1, 2.
            initial = combiner.combine(e,initial);
        }
        return initial;
    }

    /**
     * Utility function for checking whether a collection is null or empty.
     *
     * @param collection the collection to be validated.
     * @param <E>        the type of the collection's elements.
     * @return boolean true if collection is null or empty, false otherwise.
     */
    public static <E> boolean isEmpty(Collection<E> collection) {
        return (collection == null || collection.isEmpty());
    }
}
