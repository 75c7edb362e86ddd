/*
 * Converts document image bytes to JPEG at quality 100. JPEG 2000 input is decoded in memory. TIFF
 * input is written to one fixed temporary file in the app cache and decoded from there.
 * toJpegWithHeader prefixes raw bitmap bytes with a header built from a size string and the byte
 * count, then sends the result down the TIFF path. Every tiffToJpeg call reuses the same file, so
 * calls on one instance must not run concurrently.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.Bitmap;

import com.gemalto.jp2.JP2Decoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.IllegalFormatException;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;

import asia.liquidinc.ekyc.repackage.ImageConversionException;

public final class ImageConverter {

    public final File tiffFile;

    public ImageConverter(Context context) {
        tiffFile = new File(context.getCacheDir(), "liquidekycsdktemp.tiff");
    }

    /**
     * Any exception from decoding or compressing is rethrown as ImageConversionException, which
     * keeps only the original message.
     */
    public static byte[] jp2ToJpeg(byte[] jp2) throws ImageConversionException {
        try {
            Bitmap bitmap = new JP2Decoder(jp2).decode();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return os.toByteArray();
        } catch (Exception e) {
            throw new ImageConversionException(e.getMessage());
        }
    }

    /**
     * Rejects a null size, a null bitmap or an empty bitmap before any work. I/O, format and
     * number-parse failures while building or joining the header are wrapped as
     * ImageConversionException.
     */
    public final byte[] toJpegWithHeader(byte[] bitmap, String size) throws ImageConversionException {
        if (size == null || bitmap == null || bitmap.length == 0) {
            throw new ImageConversionException("Invalid arguments : bitmap " + bitmap + ", size " + size);
        }
        
        try {
            byte[] header = ResidenceCardUtils.buildTemplateBytes(size, bitmap.length);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(header);
            os.write(bitmap);

            return tiffToJpeg(os.toByteArray());
        } catch (IOException | IllegalFormatException | NumberFormatException e) {
            throw new ImageConversionException(e.getMessage());
        }
    }

    public final byte[] tiffToJpeg(byte[] tiff) throws ImageConversionException {
        try {
            // A leftover file is removed first, and a failed delete stops the conversion. That
            // exception is caught by the outer handler below and rewrapped with the same message.
            if (tiffFile.exists() && !tiffFile.delete()) {
                throw new ImageConversionException("Delete failed, temporary tiff file.");
            }

            try (FileOutputStream fos = new FileOutputStream(tiffFile)) {
                fos.write(tiff);
            }

            Bitmap bitmap = TiffBitmapFactory.decodePath(tiffFile.getAbsolutePath());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            // The file is deleted only on success; after a failure it stays until the next call's
            // delete step.
            tiffFile.delete();
            return os.toByteArray();
        } catch (Exception e) {
            throw new ImageConversionException(e.getMessage());
        }
    }
}
