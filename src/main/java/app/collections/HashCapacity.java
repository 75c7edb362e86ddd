/*
 * Rounds a capacity up to a power of two, so 10 gives 16.
 */
package app.collections;

public final class HashCapacity {
    public static int tableSizeFor(int cap) {
        return 1 << (32 - Integer.numberOfLeadingZeros(cap - 1));
    }
}
