/*
 * Orders Byte values as unsigned 0 to 255, so byte -1 (255) sorts after 127.
 */
package app.ekyc3;

import java.util.Comparator;

public final class UnsignedByteComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        int a = 255 & (Byte) o1;
        int b = 255 & (Byte) o2;

        return a - b;
    }
}
