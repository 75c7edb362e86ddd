package com.google.android.gms.tapandpay.internal;

/**
 * Bounds checks for the list classes of this package.
 */
final class IndexChecks {
    private IndexChecks() {
    }

    /**
     * A position lies between elements, so 0 to size are valid; desc names the value in the message.
     */
    static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(
                    LenientFormatter.lenientFormat("%s (%s) must be from 0 to size (%s)", desc, index, size));
        }
        return index;
    }
}
