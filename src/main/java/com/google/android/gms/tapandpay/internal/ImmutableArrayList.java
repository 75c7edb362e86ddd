package com.google.android.gms.tapandpay.internal;

import java.util.AbstractList;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Read-only list over the first count slots of an array. ImmutableListBuilder hands its array over
 * without copying and copies it before its next write, so the list never changes.
 */
public final class ImmutableArrayList<E> extends AbstractList<E> implements RandomAccess {
    private final Object[] elements;
    private final int count;

    private ImmutableArrayList(Object[] elements, int count) {
        this.elements = elements;
        this.count = count;
    }

    static <E> ImmutableArrayList<E> fromArray(Object[] elements, int count) {
        return new ImmutableArrayList<>(elements, count);
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        // The array may be longer than the list, so the bound is count, not the array length.
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + count);
        }
        return (E) elements[index];
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new ListViewIterator<>(this, index);
    }
}
