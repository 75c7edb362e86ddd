/*
 * Runs for each image the reader delivers. Frames are skipped while the controller is closing or
 * its preview size is zero, and dropped while it is running. Otherwise the Y, U and V planes are
 * packed into latestFrame and the chroma is reordered into photoData. The result goes to
 * frameBuffer.onFrame, and a ReadyListener is then queued on readerListener. All three byte arrays
 * belong to the controller and are reused across frames; each is reallocated only when its
 * required size changes.
 */
package app.ekyc3;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Copies YUV_420_888 camera frames into a packed buffer and converts them to NV21.
 */
public final class ImageFrameListener implements ImageReader.OnImageAvailableListener {
    public final CameraController camera;

    public ImageFrameListener(CameraController cameraController, int i) {
        this.camera = cameraController;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        CameraController controller = this.camera;
        // Under these conditions the image is never acquired, so it stays in the reader.
        if (!controller.closing && controller.previewSize.getWidth() != 0 && this.camera.previewSize.getHeight() != 0) {
            int width;
            int height;
            Image acquireLatestImage = imageReader.acquireLatestImage();
            if (acquireLatestImage != null) {
                boolean z;
                CameraController lockedController = this.camera;
                // running is read under the controller's lock. While it is true the image is
                // closed right away, returning its buffer to the reader.
                synchronized (lockedController) {
                    z = lockedController.running;
                }
                if (z) {
                    acquireLatestImage.close();
                    return;
                }
                CameraController target = this.camera;
                width = acquireLatestImage.getWidth();
                height = acquireLatestImage.getHeight();
                Image.Plane[] planes = acquireLatestImage.getPlanes();
                // YUV_420_888 reports 12 bits per pixel, so a 640x480 frame needs 307200*12/8 =
                // 460800 bytes: the Y plane plus two quarter-size chroma planes.
                int frameSize = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * (width * height) / 8;
                byte[] frame = target.latestFrame;
                if (frame == null || frame.length != frameSize) {
                    target.latestFrame = new byte[frameSize];
                }
                // A scratch row sized to the Y plane's row stride. It holds one strided chroma row
                // before every pixelStride-th byte is picked out.
                int rowStride = planes[0].getRowStride();
                byte[] rowBuffer = target.previewFrame;
                if (rowBuffer == null || rowBuffer.length != rowStride) {
                    target.previewFrame = new byte[rowStride];
                }
                // 12/8 is 1 in integer division, so the fast path below applies when samples are
                // tightly packed (pixelStride 1).
                int bytesPerSample = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
                int offset = 0;
                for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                    ByteBuffer buffer = planes[planeIndex].getBuffer();
                    int planeRowStride = planes[planeIndex].getRowStride();
                    int pixelStride = planes[planeIndex].getPixelStride();
                    // Planes 1 and 2 are chroma at half width and height, so a 640x480 image has
                    // 320x240 samples in each.
                    int planeWidth = planeIndex == 0 ? width : width / 2;
                    int planeHeight = planeIndex == 0 ? height : height / 2;
                    for (int row = 0; row < planeHeight; row++) {
                        // Copies planeWidth bytes, then skips the row padding, which is the row
                        // stride minus the bytes just read.
                        if (pixelStride == bytesPerSample) {
                            int rowBytes = planeWidth * bytesPerSample;
                            buffer.get(target.latestFrame, offset, rowBytes);
                            // The position is not advanced after the last row, because the buffer
                            // can end right after its data and a position past the limit would
                            // throw.
                            if (planeHeight - row != 1) {
                                ((Buffer) buffer).position((buffer.position() + planeRowStride) - rowBytes);
                            }
                            offset += rowBytes;
                        } else {
                            // The last strided row holds only (planeWidth-1)*pixelStride+1 bytes.
                            // For width 640 and stride 2 that is 639, which equals
                            // width-pixelStride+1, so reading a full stride there would underflow
                            // the buffer.
                            if (planeHeight - row == 1) {
                                buffer.get(target.previewFrame, 0, (width - pixelStride) + 1);
                            } else {
                                buffer.get(target.previewFrame, 0, planeRowStride);
                            }
                            // Keeps one sample out of every pixelStride bytes, which drops the
                            // interleaved bytes of the other chroma plane.
                            for (int column = 0; column < planeWidth; column++) {
                                target.latestFrame[offset] = target.previewFrame[column * pixelStride];
                                offset++;
                            }
                        }
                    }
                }
                CameraController converter = this.camera;
                // The output array matches the packed frame length, because the NV21 layout uses
                // the same 1.5 bytes per pixel.
                if (converter.photoData == null || converter.photoData.length != converter.latestFrame.length) {
                    CameraController resized = this.camera;
                    resized.photoData = new byte[resized.latestFrame.length];
                }
                byte[] source = converter.latestFrame;
                byte[] output = converter.photoData;
                int imageWidth = acquireLatestImage.getWidth();
                // height now holds the Y size in bytes. V starts at vStart, which is 1.25 times that,
                // in the planar copy.
                height = acquireLatestImage.getHeight() * imageWidth;
                // For 640x480 the Y size is 307200, so U occupies 307200 to 383999 and V starts at
                // 384000.
                int vStart = (height / 4) + height;
                System.arraycopy(source, 0, output, 0, height);
                // Interleave the V and U planes after the Y plane.
                int uIndex = height;
                int outIndex = height;
                int vIndex = vStart;
                // Each pass writes one V,U pair. For 640x480 that is 76800 pairs filling output
                // from 307200 to 460799.
                while (uIndex < vStart) {
                    output[outIndex] = source[vIndex];
                    output[outIndex + 1] = source[uIndex];
                    uIndex++;
                    vIndex++;
                    outIndex += 2;
                }
                CameraController receiver = this.camera;
                // The array itself is passed, and the next frame of the same size writes into the
                // same array.
                receiver.frameBuffer.onFrame(receiver.photoData, acquireLatestImage.getWidth(), acquireLatestImage.getHeight(), this.camera.sensorOrientation);
                // The image is closed only after its data is copied out, and before the
                // ReadyListener is queued.
                acquireLatestImage.close();
                this.camera.readerListener.onStart(new ReadyListener(this));
            }
        }
    }
}
