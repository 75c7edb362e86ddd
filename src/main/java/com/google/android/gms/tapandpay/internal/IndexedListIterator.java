/*
 * A bidirectional list iterator over indices 0 to size, where subclasses supply get(index).
 * position is the cursor between elements, and next and previous move it one step either way.
 */
package com.google.android.gms.tapandpay.internal;

import java.util.NoSuchElementException;

abstract class IndexedListIterator<E> extends UnmodifiableListIterator<E> {
    private final int size;
    private int position;

    /**
     * size is fixed here, so the iterator does not see later changes in size.
     */
    protected IndexedListIterator(int size, int position) {
        IndexChecks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    protected abstract E get(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final E next() {
        // next reads the element at position and then advances. With size 3 and position 2 it
        // returns get(2) and leaves position at 3, where hasNext is false.
        if (hasNext()) {
            int value = position;
            position += 1;
            return get(value);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            // previous moves back first and then reads, so the element that next just returned
            // comes back again.
            int value = position - 1;
            position = value;
            return get(value);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // This is -1 at the start of the list.
        return this.position - 1;
    }
}
