/*
 * Turns camera frames into bitmaps and carries them through decode, rotate, resize and crop steps.
 * Each step works on an ImageRotationState that pairs a bitmap with a rotation in degrees. decode,
 * scale and fitTo540, and crop each fill one reusable holder field and return it, so a second call
 * to the same step overwrites the result of the first. scale and fitTo540 share the scaled holder.
 * rotate changes the holder it is given in place.
 */
package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * ビットマップ変換クラス.
 */
public final class BitmapTransformer {

    public final Converter codec;
    public final ImageRotationState decoded = new ImageRotationState();
    public final ImageRotationState scaled = new ImageRotationState();
    public final ImageRotationState cropped = new ImageRotationState();
    /**
     * Scratch matrix and rectangle used by fitTo540 to turn the target size into the bitmap's
     * unrotated orientation.
     */
    public final Matrix rotationMatrix = new Matrix();
    public final RectF bounds = new RectF();

    /**
     * コンストラクタ.
     *
     * @param codec ビットマップ画像変換クラス
     */
    public BitmapTransformer(YuvBitmapConverter codec) {
        this.codec = codec;
    }

    /**
     * フレームからBitmap化する.
     *
     * @param frame フレーム画像
     * @return picture デコード後画像
     */
    public final ImageRotationState decode(FrameBuffer frame) {
        Bitmap scaled;

        // フレームのバイト列を複製してから変換する
        byte[] frameBytes;
        // The bytes are copied under the frame's monitor so decoding works on a snapshot. Width
        // and height are read afterwards, outside the lock.
        synchronized (frame) {
            frameBytes = frame.data.clone();
        }
        int frameWidth = frame.width;
        int frameHeight = frame.height;
        // The cast holds because the constructor only accepts a YuvBitmapConverter.
        scaled = ((YuvBitmapConverter) codec).decodeYuv(frameBytes, frameWidth, frameHeight);

        decoded.setBitmap(scaled, frame.rotation);

        return decoded;
    }

    /**
     * ビットマップ画像の向きを変更する.
     *
     * @param image ビットマップ画像
     */
    public final void rotate(ImageRotationState image) {
        int rotation = image.rotation;
        // At rotation 0 the holder is returned untouched.
        if (rotation == 0) {
            return;
        }
        Bitmap src = image.bitmap;
        Bitmap dest;
        if (rotation == 90) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        } else if (rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(270);
            dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        } else {
            // Any other angle, such as 180, keeps the bitmap as it is but still has its rotation
            // reset to 0 below.
            dest = src;
        }
        // The pixels are now upright, so the recorded rotation becomes 0.
        image.setBitmap(dest, 0);
    }

    /**
     * 縮尺を満たした比に拡大/縮小する.
     */
    public final ImageRotationState scale(ImageRotationState input, float scale) {
        int width = input.bitmap.getWidth();
        int height = input.bitmap.getHeight();
        Bitmap inputImage = input.bitmap;
        // The int casts truncate. For example, 1080x1920 at scale 0.5 gives 540x960.
        Bitmap scaledImage = Bitmap.createScaledBitmap(inputImage, (int) (width * scale), (int) (scale * height), true);
        scaled.setBitmap(scaledImage, input.rotation);
        return scaled;
    }

    /**
     * 幅が540になる比率でリサイズし, 回転を考慮した大きさにする.
     *
     * @param image 変換元画像
     * @return 変換後の画像
     */
    public final ImageRotationState fitTo540(ImageRotationState image) {
        image.updateBounds();
        int w = (int) image.bounds.width();
        image.updateBounds();
        int h = (int) image.bounds.height();

        int destWidth = 540;
        // Width is fixed at 540 and height keeps the aspect ratio. For example, w 1080 and h 1920
        // give an aspect of 0.5 and a destHeight of 960.
        float aspect = destWidth * 1.0f / w;
        int destHeight = (int) (h * aspect);

        bounds.set(0, 0, destWidth, destHeight);
        // Rotating the target rectangle back by the image's rotation gives the size in the
        // bitmap's own pixel orientation. At rotation 90, a 540x960 target maps to 960x540.
        rotationMatrix.setRotate(-(image.rotation));
        rotationMatrix.mapRect(bounds);

        int width = (int) bounds.width();
        int height = (int) bounds.height();
        Bitmap scaledImage = Bitmap.createScaledBitmap(image.bitmap, width, height, true);
        scaled.setBitmap(scaledImage, image.rotation);
        return scaled;
    }

    /**
     * ビットマップから指定した領域を切り取る.
     *
     * @param input        元画像
     * @param scaleToPhoto 画像と枠の座標の比率
     * @param uiRect       枠の位置・サイズ
     * @return 切り取り後画像
     */
    public final ImageRotationState crop(ImageRotationState input, float scaleToPhoto, FrameRect uiRect) {
        // Frame coordinates are scaled into bitmap pixels. For example, left 100 at scale 2 gives
        // x1 200.
        int x1 = (int) (uiRect.left * scaleToPhoto);
        int y1 = (int) (uiRect.top * scaleToPhoto);
        int w = (int) (uiRect.width * scaleToPhoto);
        if (w > input.bitmap.getWidth()) {
            w = input.bitmap.getWidth();
        }
        // After the first clamp, the width is cut so the right edge stays inside the bitmap. With
        // bitmap width 1000, x1 200 and w 900, w becomes 800.
        if (w + x1 > input.bitmap.getWidth()) {
            w = input.bitmap.getWidth() - x1;
        }
        int h = (int) (uiRect.height * scaleToPhoto);
        if (h > input.bitmap.getHeight()) {
            h = input.bitmap.getHeight();
        }
        if (h + y1 > input.bitmap.getHeight()) {
            h = input.bitmap.getHeight() - y1;
        }
        // x1 and y1 are not clamped. An origin that is negative or lies at or past the edge gives
        // createBitmap a width or height it rejects with IllegalArgumentException.
        Bitmap cropImage = Bitmap.createBitmap(input.bitmap, x1, y1, w, h, null, false);
        cropped.setBitmap(cropImage, input.rotation);
        return cropped;
    }
}
