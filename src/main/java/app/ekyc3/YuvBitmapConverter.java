/*
 * Converts a YUV byte buffer into an ARGB_8888 Bitmap with RenderScript's YUV-to-RGB intrinsic,
 * and compresses bitmaps to JPEG bytes.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.ByteArrayOutputStream;

public final class YuvBitmapConverter implements Converter {

    public final Context context;

    public YuvBitmapConverter(Context context) {
        this.context = context;
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
    }

    /**
     * Creates and destroys a full RenderScript context on every call. The input is read as a flat
     * U8 array of yuv.length bytes. The output allocation is width by height RGBA and is copied
     * into a new bitmap of that size, so width and height must describe the frame in yuv.
     */
    public final Bitmap decodeYuv(byte[] yuv, int width, int height) {
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB yuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        Allocation yuvAI = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(yuv.length).create(), Allocation.USAGE_SCRIPT);
        Allocation rgbAI = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);

        yuvAI.copyFrom(yuv);
        yuvToRgb.setInput(yuvAI);
        yuvToRgb.forEach(rgbAI);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        rgbAI.copyTo(bitmap);

        yuvAI.destroy();
        rgbAI.destroy();
        yuvToRgb.destroy();
        rs.destroy();
        return bitmap;
    }

    /**
     * quality goes straight to Bitmap.compress, which accepts 0 to 100. The whole JPEG is buffered
     * in memory before it is returned.
     */
    public final byte[] compressJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }
}
