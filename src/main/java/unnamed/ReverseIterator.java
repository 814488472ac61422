/*
 * Walks a list backwards through a list iterator that starts past its last item.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ReverseIterator implements Iterator<Object> {
    public final ListIterator<?> listIterator;

    public ReverseIterator(List<?> list) {
        this.listIterator = list.listIterator(list.size());
    }

    @Override
    public final boolean hasNext() {
        return listIterator.hasPrevious();
    }

    @Override
    public final Object next() {
        return listIterator.previous();
    }
}
