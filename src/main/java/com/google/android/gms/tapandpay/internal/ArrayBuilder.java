/*
 * Appends elements into a growable Object array, starting with four slots. count marks the filled
 * prefix, and sharedElements tells the next add to copy the array before writing into it.
 */
package com.google.android.gms.tapandpay.internal;

import java.util.Arrays;

class ArrayBuilder<E> extends ImmutableBuilderBase<E> {
    Object[] elements = new Object[4];
    int count;
    boolean sharedElements;

    ArrayBuilder(int capacity) {
        this.count = 0;
    }

    private final void ensureCapacity(int minCapacity) {
        Object[] elements = this.elements;
        int length = elements.length;
        if (length < minCapacity) {
            // Grows by about half plus one, so length 4 needing 5 gives 7. If that still falls
            // short, capacity becomes twice the highest power of two below minCapacity, so needing
            // 20 gives 32.
            int hint = length + (length >> 1) + 1;
            if (hint < minCapacity) {
                hint = Integer.highestOneBit(minCapacity - 1);
                minCapacity = hint + hint;
            } else {
                minCapacity = hint;
            }
            // Doubling past Integer.MAX_VALUE wraps to a negative value, so capacity is capped
            // there.
            if (minCapacity < 0) {
                minCapacity = Integer.MAX_VALUE;
            }
            this.elements = Arrays.copyOf(elements, minCapacity);
            this.sharedElements = false;
            return;
        }
        // No growth is needed, but build handed this array out, so it is cloned before add writes
        // into it.
        if (this.sharedElements) {
            this.elements = elements.clone();
            this.sharedElements = false;
        }
    }

    /**
     * ensureCapacity runs first so slot count exists and is not shared; the element goes there and
     * count then advances.
     */
    public final ArrayBuilder<E> add(E element) {
        ensureCapacity(this.count + 1);
        Object[] objects = elements;
        int i = count;
        count = i + 1;
        objects[i] = element;
        return this;
    }
}
