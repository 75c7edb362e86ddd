/*
 * Stand-in for the JP2 decoder library (package com.gemalto.jp2), which no registry serves.
 * Decodes JPEG 2000 data (a JP2 file or a bare codestream) with the served pure-Java JJ2000
 * decoder (edu.ucar:jj2000) into a Bitmap: grey, RGB or RGBA, any bit depth scaled to 8 bits.
 * Returns null when the data can't be decoded.
 */
package com.gemalto.jp2;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;

import colorspace.ColorSpace;
import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.io.RandomAccessIO;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

public class JP2Decoder {

    private final byte[] data;

    public JP2Decoder(byte[] data) {
        this.data = data;
    }

    /** The decoded image, or null when the data is not JPEG 2000 that can be decoded. */
    public Bitmap decode() {
        int[] size = new int[2];
        int[] argb = decodeArgb(data, size);
        return argb == null ? null : Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);
    }

    /** Decodes to ARGB pixels and writes width and height into size; null on failure. */
    static int[] decodeArgb(byte[] data, int[] size) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            ParameterList defaults = new ParameterList();
            for (String[] p : Decoder.getAllParameters()) {
                if (p[3] != null) {
                    defaults.put(p[0], p[3]);
                }
            }
            ParameterList pl = new ParameterList(defaults);
            RandomAccessIO in = new ISRandomAccessIO(new ByteArrayInputStream(data), data.length, 1, data.length);
            FileFormatReader ff = new FileFormatReader(in);
            ff.readFileFormat();
            if (ff.JP2FFUsed) {
                in.seek(ff.getFirstCodeStreamPos());
            }
            HeaderInfo hi = new HeaderInfo();
            HeaderDecoder hd = new HeaderDecoder(in, pl, hi);
            int comps = hd.getNumComps();
            int[] depth = new int[comps];
            for (int c = 0; c < comps; c++) {
                depth[c] = hd.getOriginalBitDepth(c);
            }
            DecoderSpecs specs = hd.getDecoderSpecs();
            BitstreamReaderAgent reader = BitstreamReaderAgent.createInstance(in, hd, pl, specs, false, hi);
            InverseWT wavelet = InverseWT.createInstance(
                    hd.createDequantizer(hd.createROIDeScaler(hd.createEntropyDecoder(reader, pl), pl, specs),
                            depth, specs), specs);
            wavelet.setImgResLevel(reader.getImgRes());
            BlkImgDataSrc image = new InvCompTransf(new ImgDataConverter(wavelet, 0), specs, depth, pl);
            if (ff.JP2FFUsed) {
                ColorSpace cs = new ColorSpace(in, hd, pl);
                image = hd.createChannelDefinitionMapper(image, cs);
                image = hd.createResampler(image, cs);
                image = hd.createPalettizedColorSpaceMapper(image, cs);
                image = hd.createColorSpaceMapper(image, cs);
            }
            return toArgb(image, size);
        } catch (Exception | Error e) {
            // Bad or unsupported data (JJ2000 reports some of it as errors).
            return null;
        }
    }

    private static int[] toArgb(BlkImgDataSrc image, int[] size) {
        int comps = image.getNumComps();
        int width = image.getImgWidth();
        int height = image.getImgHeight();
        int[] argb = new int[width * height];
        java.util.Arrays.fill(argb, 0xFF000000);
        Coord tiles = image.getNumTiles(null);
        DataBlkInt blk = new DataBlkInt();
        for (int ty = 0; ty < tiles.y; ty++) {
            for (int tx = 0; tx < tiles.x; tx++) {
                image.setTile(tx, ty);
                for (int c = 0; c < Math.min(comps, 4); c++) {
                    blk.ulx = 0;
                    blk.uly = 0;
                    blk.w = image.getTileCompWidth(image.getTileIdx(), c);
                    blk.h = image.getTileCompHeight(image.getTileIdx(), c);
                    blk.data = null;
                    image.getInternCompData(blk, c);
                    int fixed = image.getFixedPoint(c);
                    int bits = image.getNomRangeBits(c);
                    int max = (1 << bits) - 1;
                    int x0 = image.getCompULX(c) - image.getImgULX();
                    int y0 = image.getCompULY(c) - image.getImgULY();
                    for (int y = 0; y < blk.h; y++) {
                        for (int x = 0; x < blk.w; x++) {
                            int px = x0 + x;
                            int py = y0 + y;
                            if (px < 0 || py < 0 || px >= width || py >= height) {
                                continue;
                            }
                            int v = (blk.data[blk.offset + y * blk.scanw + x] >> fixed) + (1 << (bits - 1));
                            v = Math.max(0, Math.min(max, v));
                            v = bits > 8 ? v >> (bits - 8) : v << (8 - bits);
                            argb[py * width + px] = place(argb[py * width + px], v, c, comps);
                        }
                    }
                }
            }
        }
        size[0] = width;
        size[1] = height;
        return argb;
    }

    /** Puts component c's 8-bit value into the pixel: grey fills R, G and B; the 4th is alpha. */
    private static int place(int pixel, int v, int c, int comps) {
        if (comps < 3) {
            return c == 0 ? (pixel & 0xFF000000) | v << 16 | v << 8 | v : (pixel & 0x00FFFFFF) | v << 24;
        }
        int shift = c == 3 ? 24 : 16 - 8 * c;
        return (pixel & ~(0xFF << shift)) | v << shift;
    }
}
