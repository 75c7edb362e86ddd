package com.google.android.gms.tapandpay.internal;

import java.util.ListIterator;

/**
 * List iterator that only reads: add, set and remove throw UnsupportedOperationException.
 */
abstract class UnmodifiableListIterator<E> implements ListIterator<E> {

    @Override
    public final void add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
