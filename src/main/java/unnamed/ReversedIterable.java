/*
 * Iterates a list from its last item to its first.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ReversedIterable implements Iterable<Object> {
    public final List<?> list;

    /**
     * kind names the caller's use; 1 is the publish rollback.
     */
    public ReversedIterable(int kind, List<?> list) {
        this.list = list;
    }

    @Override
    public final Iterator<Object> iterator() {
        return new ReverseIterator(list);
    }
}
