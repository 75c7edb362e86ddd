/*
 * Iterates an ImmutableArrayList through IndexedListIterator, reading each element with list.get.
 */
package com.google.android.gms.tapandpay.internal;

final class ListViewIterator<E> extends IndexedListIterator<E> {
    private final ImmutableArrayList<E> list;

    ListViewIterator(ImmutableArrayList<E> list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    protected final E get(int index) {
        return list.get(index);
    }
}
