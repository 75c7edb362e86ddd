/*
 * Builds an ImmutableArrayList from ArrayBuilder's array. build marks that array shared, so later
 * appends copy it before writing.
 */
package com.google.android.gms.tapandpay.internal;

public final class ImmutableListBuilder<E> extends ArrayBuilder<E> {
    public ImmutableListBuilder() {
        super(4);
    }

    public final ImmutableListBuilder<E> append(E element) {
        super.add(element);
        return this;
    }

    public final ImmutableArrayList<E> build() {
        this.sharedElements = true;
        return ImmutableArrayList.fromArray(this.elements, this.count);
    }
}
