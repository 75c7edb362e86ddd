/*
 * Converts packed RGB pixels to 8-bit luma bytes in row-major order. It uses fixed-point weights
 * of 306, 601 and 116 for red, green and blue, which sum to 1023, then adds 512 for rounding and
 * shifts by 10.
 */
package app.ekyc3;

public abstract class GrayscaleConverter {
    public static ByteArrayAccessor toGrayscale(IntegerArrayHolder source) {
        int height = source.second;
        int width = source.first;
        Byte[] result = new Byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = Integer.valueOf(y).intValue() * width + x;
                int pixel = ((Integer[]) source.values)[index];
                // White (0xFFFFFF) gives 255*1023+512 = 261377, and shifting by 10 yields 255. The
                // top 8 bits are ignored.
                int gray = ((pixel >> 8) & 0xFF) * 601 + ((pixel >> 16) & 0xFF) * 306 +
                           (pixel & 0xFF) * 116 + 512;
                result[index] = Byte.valueOf((byte) (gray >> 10 & 0xFF));
            }
        }
        return new ByteArrayAccessor(source.first, source.second, result);
    }
}
