/*
 * NumberSeries over a Byte array whose getUnsignedByte reads one element widened to the range 0 to
 * 255, so byte -1 reads as 255.
 */
package app.ekyc3;

public final class ByteArrayAccessor extends NumberSeries {

    public ByteArrayAccessor(int unit, int range, Byte[] bytes) {
        super(unit, range, bytes);
    }

    public final int getUnsignedByte(int index) {
        return 255 & ((Byte[]) values)[index];
    }
}
