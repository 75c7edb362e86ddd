package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the front camera of the face step and the back camera of the document step. It makes
 * the frames that the camera's image reader would deliver (NV21, landscape; sensor rotation 270 like a
 * front camera: a bright face-like oval on a dark background; rotation 90 like a back camera: a light
 * card with dark print on a dark table) and hands each one on as ImageFrameListener does once it has
 * copied the planes: into the controller's frame buffer, then ReadyListener on the controller's reader
 * thread, which calls the SDK's frame callback. YuvConversion stands in for the RenderScript YUV-to-RGB
 * intrinsic that YuvBitmapConverter drives, which has no runtime on the host JVM.
 */
public final class CameraStandIn {

    /** Sensor orientation of a front camera: the stored frame is the upright picture turned a quarter. */
    public static final int ROTATION = 270;
    static final int BACKGROUND_Y = 30;
    static final int FACE_Y = 200;
    static final int FEATURE_Y = 60;
    /** Sensor orientation of a back camera. */
    static final int BACK_ROTATION = 90;
    static final int CARD_Y = 180;
    static final int PRINT_Y = 30;
    static final int SHINE_Y = 245;

    private final CameraController controller;
    /** Size of the upright picture; the stored frame is uprightHeight wide and uprightWidth high. */
    public final int uprightWidth;
    public final int uprightHeight;

    public CameraStandIn(CameraController controller, int uprightWidth, int uprightHeight) {
        this.controller = controller;
        this.uprightWidth = uprightWidth & ~1;
        this.uprightHeight = uprightHeight & ~1;
    }

    /**
     * Hands the SDK one frame whose face fills the given part of the upright picture (fractions of its
     * width and height). Like the camera, it drops the frame while the previous one is still being
     * checked or the controller is closing; returns whether the frame went out.
     */
    public boolean deliver(RectF face) {
        return deliver(frame(face), ROTATION);
    }

    /**
     * Hands the SDK one back-camera frame whose card fills the given part of the upright picture; the
     * front of the card carries a portrait.
     */
    public boolean deliverCard(RectF card, boolean front) {
        return deliver(cardFrame(card, front), BACK_ROTATION);
    }

    private boolean deliver(byte[] nv21, int rotation) {
        synchronized (controller) {
            if (controller.running) {
                return false;
            }
        }
        if (controller.closing) {
            return false;
        }
        controller.frameBuffer.onFrame(nv21, uprightHeight, uprightWidth, rotation);
        controller.readerListener.onStart(new ReadyListener(new ImageFrameListener(controller, 1)));
        return true;
    }

    /** The NV21 bytes of one stored (landscape) frame. */
    public byte[] frame(RectF face) {
        int width = uprightHeight;
        int height = uprightWidth;
        byte[] nv21 = new byte[width * height * 3 / 2];
        float centreX = (face.left + face.right) / 2f * uprightWidth;
        float centreY = (face.top + face.bottom) / 2f * uprightHeight;
        float radiusX = face.width() / 2f * uprightWidth;
        float radiusY = face.height() / 2f * uprightHeight;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turning the stored frame by 270 degrees puts stored (x, y) at upright (y, width - 1 - x).
                float dx = (y + 0.5f - centreX) / radiusX;
                float dy = (width - 1 - x + 0.5f - centreY) / radiusY;
                int luma = BACKGROUND_Y;
                if (dx * dx + dy * dy <= 1f) {
                    luma = FACE_Y;
                    // Two eyes and a mouth, placed evenly about the middle, darker than the skin.
                    boolean eye = Math.abs(Math.abs(dx) - 0.4f) < 0.12f && Math.abs(dy + 0.25f) < 0.08f;
                    boolean mouth = Math.abs(dx) < 0.3f && Math.abs(dy - 0.45f) < 0.06f;
                    if (eye || mouth) {
                        luma = FEATURE_Y;
                    }
                }
                nv21[y * width + x] = (byte) luma;
            }
        }
        // Grey chroma: V and U interleaved after the luma plane, both at their neutral 128.
        for (int i = width * height; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /**
     * The NV21 bytes of one stored back-camera frame of a card: light paper shading from left to
     * right, lines of dark print, a small spot of reflected light, and on the front a portrait at
     * the right.
     */
    public byte[] cardFrame(RectF card, boolean front) {
        int width = uprightHeight;
        int height = uprightWidth;
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turning the stored frame by 90 degrees puts stored (x, y) at upright (height - 1 - y, x).
                float u = ((height - 1 - y + 0.5f) / uprightWidth - card.left) / card.width();
                float v = ((x + 0.5f) / uprightHeight - card.top) / card.height();
                int luma = BACKGROUND_Y;
                if (u >= 0f && u < 1f && v >= 0f && v < 1f) {
                    luma = CARD_Y + Math.round(40 * u);
                    boolean portrait = front && u > 0.65f && u < 0.92f && v > 0.3f && v < 0.85f;
                    boolean print = u > 0.06f && u < 0.6f && (v * 16) % 1f < 0.4f && (u * 60) % 1f < 0.5f;
                    if (portrait || print) {
                        luma = PRINT_Y;
                    }
                    // A small spot where the light is reflected: the card's brightest pixels.
                    if (u > 0.62f && u < 0.64f && v > 0.5f && v < 0.53f) {
                        luma = SHINE_Y;
                    }
                }
                nv21[y * width + x] = (byte) luma;
            }
        }
        for (int i = width * height; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /** YUV-to-RGB conversion of an NV21 frame (BT.601), as the RenderScript intrinsic does it. */
    @Implements(YuvBitmapConverter.class)
    public static class YuvConversion {
        @Implementation
        protected Bitmap decodeYuv(byte[] yuv, int width, int height) {
            int[] argb = new int[width * height];
            int chroma = width * height;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = yuv[y * width + x] & 255;
                    int offset = chroma + (y / 2) * width + (x / 2) * 2;
                    int v = (yuv[offset] & 255) - 128;
                    int u = (yuv[offset + 1] & 255) - 128;
                    int r = clamp(luma + 1.402f * v);
                    int g = clamp(luma - 0.344f * u - 0.714f * v);
                    int b = clamp(luma + 1.772f * u);
                    argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
