/*
 * Stand-in for the TiffBitmapFactory library (package org.beyka.tiffbitmapfactory), which no
 * registry serves. Decodes the first image of a baseline TIFF file in strips: uncompressed,
 * PackBits, LZW or Deflate; grey, palette, RGB or RGBA; 1 to 16 bits a sample; horizontal
 * predictor. Returns null for any other TIFF (tiles, JPEG, CMYK...) and for unreadable files.
 */
package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;

public final class TiffBitmapFactory {

    private TiffBitmapFactory() {
    }

    /** The first image of the TIFF file at path, or null when it can't be decoded. */
    public static Bitmap decodePath(String path) {
        int[] size = new int[2];
        int[] argb;
        try {
            RandomAccessFile in = new RandomAccessFile(path, "r");
            byte[] file = new byte[(int) in.length()];
            in.readFully(file);
            in.close();
            argb = decodeArgb(file, size);
        } catch (IOException e) {
            return null;
        }
        return argb == null ? null : Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeFile(File file) {
        return decodePath(file.getAbsolutePath());
    }

    /** Decodes to ARGB pixels and writes width and height into size; null when unsupported. */
    static int[] decodeArgb(byte[] file, int[] size) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(file);
            if (file[0] == 'I' && file[1] == 'I') {
                buf.order(ByteOrder.LITTLE_ENDIAN);
            } else if (file[0] != 'M' || file[1] != 'M') {
                return null;
            }
            if (buf.getShort(2) != 42) {
                return null;
            }
            Map<Integer, long[]> tags = readIfd(buf, buf.getInt(4));
            int width = (int) first(tags, 256, 0);
            int height = (int) first(tags, 257, 0);
            int spp = (int) first(tags, 277, 1);
            int bits = (int) first(tags, 258, 1);
            int compression = (int) first(tags, 259, 1);
            int photometric = (int) first(tags, 262, 1);
            int predictor = (int) first(tags, 317, 1);
            int rowsPerStrip = (int) Math.min(first(tags, 278, height), height);
            // Only strip offsets and counts are read, so a tiled TIFF, which has no strip tags,
            // returns null, unlike the libtiff-based library, which decodes tiles.
            long[] offsets = tags.get(273);
            long[] counts = tags.get(279);
            // This returns null for separate colour planes (tag 284 other than 1) and for any
            // photometric kind above 3, such as CMYK or YCbCr, all of which the library decodes
            // through libtiff.
            if (width <= 0 || height <= 0 || offsets == null || counts == null || first(tags, 284, 1) != 1
                    || bits > 16 || photometric > 3 || (photometric == 2 && spp < 3)) {
                return null;
            }
            int rowBytes = (width * spp * bits + 7) / 8;
            int[] argb = new int[width * height];
            for (int s = 0; s < offsets.length && s * rowsPerStrip < height; s++) {
                byte[] raw = new byte[(int) counts[s]];
                System.arraycopy(file, (int) offsets[s], raw, 0, raw.length);
                int rows = Math.min(rowsPerStrip, height - s * rowsPerStrip);
                byte[] strip = decompress(raw, compression, rowBytes * rows);
                if (strip == null) {
                    return null;
                }
                for (int r = 0; r < rows; r++) {
                    int y = s * rowsPerStrip + r;
                    // The FillOrder tag is not read, so samples are always unpacked most
                    // significant bit first, while libtiff honours a reversed fill order.
                    int[] samples = unpackRow(strip, r * rowBytes, width * spp, bits, buf.order());
                    if (predictor == 2) {
                        for (int i = spp; i < samples.length; i++) {
                            samples[i] = (samples[i] + samples[i - spp]) & ((1 << bits) - 1);
                        }
                    }
                    for (int x = 0; x < width; x++) {
                        argb[y * width + x] = pixel(samples, x * spp, spp, bits, photometric, tags.get(320));
                    }
                }
            }
            size[0] = width;
            size[1] = height;
            return argb;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long first(Map<Integer, long[]> tags, int tag, long fallback) {
        long[] v = tags.get(tag);
        return v == null || v.length == 0 ? fallback : v[0];
    }

    /** Reads the integer-valued fields of one image file directory. */
    private static Map<Integer, long[]> readIfd(ByteBuffer buf, int at) {
        Map<Integer, long[]> tags = new HashMap<>();
        int n = buf.getShort(at) & 0xFFFF;
        for (int i = 0; i < n; i++) {
            int e = at + 2 + i * 12;
            int tag = buf.getShort(e) & 0xFFFF;
            int type = buf.getShort(e + 2);
            int count = buf.getInt(e + 4);
            int unit = type == 3 ? 2 : type == 4 ? 4 : type == 1 ? 1 : 0;
            if (unit == 0) {
                continue;
            }
            int data = unit * count <= 4 ? e + 8 : buf.getInt(e + 8);
            long[] values = new long[count];
            for (int k = 0; k < count; k++) {
                int p = data + k * unit;
                values[k] = unit == 1 ? buf.get(p) & 0xFF : unit == 2 ? buf.getShort(p) & 0xFFFF : buf.getInt(p) & 0xFFFFFFFFL;
            }
            tags.put(tag, values);
        }
        return tags;
    }

    private static byte[] decompress(byte[] raw, int compression, int expected) {
        switch (compression) {
            case 1:
                return raw;
            case 32773:
                return unpackBits(raw, expected);
            case 5:
                return lzw(raw, expected);
            case 8:
            case 32946:
                try {
                    Inflater inflater = new Inflater();
                    inflater.setInput(raw);
                    byte[] out = new byte[expected];
                    int n = 0;
                    while (n < expected && !inflater.finished()) {
                        int got = inflater.inflate(out, n, expected - n);
                        if (got == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            break;
                        }
                        n += got;
                    }
                    inflater.end();
                    return out;
                } catch (Exception e) {
                    return null;
                }
            // Any other compression returns null, JPEG-in-TIFF among them, which the library
            // decodes.
            default:
                return null;
        }
    }

    private static byte[] unpackBits(byte[] in, int expected) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
        int i = 0;
        while (i < in.length && out.size() < expected) {
            int n = in[i++];
            if (n >= 0) {
                out.write(in, i, Math.min(n + 1, in.length - i));
                i += n + 1;
            } else if (n != -128 && i < in.length) {
                for (int k = 0; k < 1 - n; k++) {
                    out.write(in[i]);
                }
                i++;
            }
        }
        return out.toByteArray();
    }

    /** TIFF LZW: MSB-first codes of 9 to 12 bits, 256 = clear, 257 = end. */
    private static byte[] lzw(byte[] in, int expected) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
        byte[][] table = new byte[4096][];
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[] {(byte) i};
        }
        int next = 258;
        int width = 9;
        byte[] prev = null;
        long bitPos = 0;
        while (bitPos + width <= in.length * 8L) {
            int code = 0;
            for (int b = 0; b < width; b++, bitPos++) {
                code = (code << 1) | ((in[(int) (bitPos >> 3)] >> (7 - (bitPos & 7))) & 1);
            }
            if (code == 257) {
                break;
            }
            if (code == 256) {
                next = 258;
                width = 9;
                prev = null;
                continue;
            }
            byte[] entry;
            if (code < next && table[code] != null) {
                entry = table[code];
            } else if (code == next && prev != null) {
                entry = concat(prev, prev[0]);
            } else {
                return null;
            }
            out.write(entry, 0, entry.length);
            if (prev != null && next < 4096) {
                table[next++] = concat(prev, entry[0]);
            }
            prev = entry;
            // The code width grows one code early, as TIFF writers do.
            width = next + 1 >= 2048 ? 12 : next + 1 >= 1024 ? 11 : next + 1 >= 512 ? 10 : 9;
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte b) {
        byte[] r = new byte[a.length + 1];
        System.arraycopy(a, 0, r, 0, a.length);
        r[a.length] = b;
        return r;
    }

    private static int[] unpackRow(byte[] strip, int start, int count, int bits, ByteOrder order) {
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            if (bits == 8) {
                samples[i] = strip[start + i] & 0xFF;
            } else if (bits == 16) {
                int a = strip[start + 2 * i] & 0xFF;
                int b = strip[start + 2 * i + 1] & 0xFF;
                samples[i] = order == ByteOrder.LITTLE_ENDIAN ? b << 8 | a : a << 8 | b;
            } else {
                int v = 0;
                for (int k = 0; k < bits; k++) {
                    int bit = i * bits + k;
                    v = (v << 1) | ((strip[start + (bit >> 3)] >> (7 - (bit & 7))) & 1);
                }
                samples[i] = v;
            }
        }
        return samples;
    }

    private static int pixel(int[] s, int at, int spp, int bits, int photometric, long[] colorMap) {
        int max = (1 << bits) - 1;
        if (photometric == 3) {
            if (colorMap == null) {
                throw new IllegalStateException("palette image without colour map");
            }
            int n = colorMap.length / 3;
            int i = s[at];
            return 0xFF000000 | (int) (colorMap[i] >> 8) << 16 | (int) (colorMap[n + i] >> 8) << 8
                    | (int) (colorMap[2 * n + i] >> 8);
        }
        if (photometric == 2) {
            int a = spp > 3 ? s[at + 3] * 255 / max : 255;
            return a << 24 | (s[at] * 255 / max) << 16 | (s[at + 1] * 255 / max) << 8 | s[at + 2] * 255 / max;
        }
        int g = s[at] * 255 / max;
        if (photometric == 0) {
            g = 255 - g;
        }
        int a = spp > 1 ? s[at + 1] * 255 / max : 255;
        return a << 24 | g << 16 | g << 8 | g;
    }
}
