/*
 * Drives one Camera2 camera that feeds both a preview texture and a YUV frame reader.
 * loadSensorInfo finds the camera whose lens faces the requested way and calls chooseSizes, which
 * stores the characteristics and sensor orientation, creates the ImageReader with its frame
 * listener and fixes previewSize. openCamera then takes cameraLock and opens the same kind of
 * camera with a CameraStateCallback on the worker thread's handler. When the texture is ready,
 * onSurfaceUpdated builds a preview request for both outputs and starts a session, so previewSize,
 * imageReader and an open cameraDevice must exist by then. loadSensorInfo, openCamera and
 * releaseCamera report failures to progressListener2 as numeric codes instead of throwing them.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import asia.liquidinc.ekyc.repackage.ChipDeviceException;
import asia.liquidinc.ekyc.repackage.NoSensorOrientationException;
import asia.liquidinc.ekyc.repackage.PlainException;
import asia.liquidinc.ekyc.repackage.PreviewException;

/**
 * FILE: CameraController.java
 *
 * Manages a Camera2 device: opening and closing the camera, choosing the
 * YUV and preview output sizes, and configuring the preview capture session.
 */
public final class CameraController implements SurfaceListener {
    /**
     * Upper fps bounds that setFpsRange looks for. They are held as Integer values, so contains
     * matches the Integer returned by Range.getUpper.
     */
    public static final ArrayList PREFERRED_FPS = new ArrayList<>(Arrays.asList(30, 15));
    public CameraDevice cameraDevice = null;
    public CameraCaptureSession captureSession = null;
    public Size previewSize;
    public CameraCharacteristics characteristics;
    public CaptureRequest.Builder requestBuilder = null;
    public CaptureRequest captureRequest = null;
    public ImageReader imageReader = null;
    /**
     * Degrees read from SENSOR_ORIENTATION, set by chooseSizes.
     */
    public int sensorOrientation;
    /**
     * Single permit guarding the camera. openCamera takes it with a 2.5 s timeout and hands it
     * back itself only when opening fails after it was taken. releaseCamera takes it, closes the
     * handles and gives it back.
     */
    public final Semaphore cameraLock = new Semaphore(1);
    public final ProgressListener progressListener;
    public final FrameBufferListener resultListener;
    public final StepProgressListener progressListener2;
    public final WorkerThread workerThread;
    public final ChipReaderListener readerListener;
    public final Placeholder placeholder;

    public byte[] latestFrame = null;
    public byte[] previewFrame = null;
    public byte[] photoData = null;

    public final FrameBuffer frameBuffer = new FrameBuffer();
    public boolean closing = false;
    public boolean running = false;

    public CameraController(
            ProgressListener progressListener,
            FrameBufferListener resultListener,
            StepProgressListener progressListener2,
            WorkerThread workerThread,
            AppScope readerListener,
            Placeholder placeholder
    ) {
        this.progressListener = progressListener;
        this.resultListener = resultListener;
        this.progressListener2 = progressListener2;
        this.workerThread = workerThread;
        this.readerListener = readerListener;
        this.placeholder = placeholder;
    }

    /**
     * Fills a request builder with automatic 3A modes chosen from what the camera reports.
     * Autofocus is set only when the lens has a nonzero minimum focus distance, since zero marks a
     * fixed-focus lens: continuous-picture if offered, else plain auto. Auto exposure uses auto
     * flash when offered, else plain ON. Auto white balance is set only when listed; otherwise the
     * builder's default stays.
     */
    public static void applyDefaultModes(
            CameraController controller,
            CameraCharacteristics characteristics,
            CaptureRequest.Builder builder
    ) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        Float minimumFocusDistance = characteristics.get(
                CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE
        );
        if (minimumFocusDistance != null && minimumFocusDistance != 0.0f) {
            int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (IntArrays.contains(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        int[] aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (IntArrays.contains(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        int[] awbModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (IntArrays.contains(awbModes, CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }

    }

    /**
     * Starts the preview once the texture exists, and throws PreviewException if chooseSizes has
     * not set previewSize. The texture buffer is sized to previewSize so the camera output is not
     * scaled. The request targets both the texture surface and the reader surface, and the same
     * two are the session's outputs, which a request's targets must belong to. With no handler
     * given, the session callback runs on the calling thread's looper. A CameraAccessException is
     * reported as error 9.
     */
    @Override
    public void onSurfaceUpdated(final SurfaceTexture surfaceTexture) throws PreviewException {
        if (previewSize == null) {
            throw new PreviewException();
        } else {
            try {
                int width = previewSize.getWidth();
                int height = previewSize.getHeight();
                placeholder.getClass();
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                final Surface surface = new Surface(surfaceTexture);
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(surface);
                requestBuilder.addTarget(imageReader.getSurface());
                setFpsRange(characteristics, requestBuilder);
                cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{surface, imageReader.getSurface()}), new CameraSessionCallback(CameraController.this), null);
            } catch (CameraAccessException e) {
                progressListener2.onError(9, e);
            }
        }
    }

    /**
     * This closes up the camera.
     */
    public final void releaseCamera() {
        // Records whether the permit was taken, so an interrupt while waiting does not release a
        // permit this call never held.
        boolean acquired = false;
        try {
            cameraLock.acquire();
            acquired = true;
            // Closes the session, then the device, then the reader, nulling each field so a second
            // call skips handles already closed.
            if (null != this.captureSession) {
                this.captureSession.close();
                this.captureSession = null;
            }

            if (null != this.cameraDevice) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }

            if (null != this.imageReader) {
                this.imageReader.close();
                this.imageReader = null;
            }
        } catch (InterruptedException e) {
            // Interrupted before getting the lock: nothing is closed and code 5 is reported.
            progressListener2.onCompleted(5);
        } finally {
            if (acquired) {
                this.cameraLock.release();
            }
        }

    }

    /**
     * Tries to open a camera connected to the appropriate camera device.
     */
    public final void openCamera(Context context, int facing) {
        // Facing 1 is the front lens (LENS_FACING_FRONT, 0) and 2 the back lens (1).
        // Picks the first camera whose lens facing matches the request. Ids that report no facing
        // are skipped.
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 s for the permit. On timeout, PlainException reports code 10 without
            // a release, because nothing was taken.
            if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                throw new PlainException();
            } else {
                String[] cameraIds = cameraManager.getCameraIdList();
                String cameraId = "";
                for (String id : cameraIds) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lensFacing != null && lensFacing.intValue() == StateUtils.ordinal(facing)) {
                        cameraId = id;
                        break;
                    }
                }
                // If no lens matches, cameraId stays empty and the manager is asked to open that
                // empty id. The permit is still held after this call; openCamera releases it
                // itself only in the two failure branches below.
                cameraManager.openCamera(cameraId, new CameraStateCallback(this), workerThread.getHandler());
            }
        } catch (PlainException e) {
            progressListener2.onCompleted(10);
        } catch (InterruptedException e) {
            progressListener2.onError(16, e);
        } catch (CameraAccessException e) {
            // Access and argument failures come after the permit was taken, so it is given back
            // here; an interrupted wait held nothing and releases nothing.
            cameraLock.release();
            progressListener2.onError(12, e);
        } catch (IllegalArgumentException e) {
            cameraLock.release();
            progressListener2.onCompleted(1);
        }
    }

    /**
     * Picks the auto-exposure target fps range. Ranges are sorted with RangeComparator, the first
     * one whose upper bound is 30 or 15 is used, and the first sorted range is the fallback. A
     * reported [15000, 30000] becomes [15, 30]. When the camera lists no ranges, the builder is
     * left untouched.
     */
    public final void setFpsRange(CameraCharacteristics characteristics, CaptureRequest.Builder builder) {
        Range<Integer>[] ranges = (Range[]) characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null && ranges.length != 0) {
            placeholder.getClass();
            Arrays.sort(ranges, new RangeComparator());
            placeholder.getClass();
            Range<Integer> bestRange = ranges[0];
            for (Range<Integer> range : ranges) {
                if (PREFERRED_FPS.contains(range.getUpper())) {
                    bestRange = range;
                    break;
                }
            }
            // Some devices report the range scaled by 1000
            if (bestRange.getLower() > 1000) {
                bestRange = Range.create(
                        bestRange.getLower() / 1000,
                        bestRange.getUpper() / 1000
                );
            }
            placeholder.getClass();
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, bestRange);
        } else {
            placeholder.getClass();
        }
    }

    /**
     * Fixes the YUV reader size and the preview size. With a null map it returns without setting
     * anything, so previewSize stays null. A missing orientation throws
     * NoSensorOrientationException, no usable YUV size throws ChipDeviceException, and no usable
     * preview size throws PreviewException.
     */
    public final void chooseSizes(
            CameraCharacteristics characteristics,
            StreamConfigurationMap streamConfigurationMap,
            int facing
    ) throws NoSensorOrientationException, ChipDeviceException, PreviewException {
        if (streamConfigurationMap != null) {
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOrientation == null) {
                throw new NoSensorOrientationException();
            } else {
                this.sensorOrientation = sensorOrientation;
                // Output sizes for image format 35, the same format the ImageReader below is
                // created with.
                List<Size> yuvSizes = Arrays.asList(streamConfigurationMap.getOutputSizes(35));
                placeholder.getClass();
                ArrayList<Size> yuvCandidates = new ArrayList<>();

                // Prefer 1920x1080, otherwise the largest 16:9 size below 1080 lines
                Size largestSize = null;
                // An exact 1920x1080 ends the scan at once, and any sizes collected before it are
                // ignored.
                for (Size bounds : yuvSizes) {
                    if (bounds.getWidth() == 1920 && bounds.getHeight() == 1080) {
                        largestSize = bounds;
                        break;
                    }

                    // 0.5625 is 9/16, the height over width of a 16:9 size. 1280x720 gives
                    // 720/1280 = 0.5625 and is kept, 1440x1080 gives 0.75 and is skipped, and
                    // 3840x2160 fails the height test.
                    float aspectRatio = 0.5625F;
                    float ratio = (float) bounds.getHeight() / (float) bounds.getWidth();
                    if (aspectRatio == ratio && bounds.getHeight() < 1080) {
                        yuvCandidates.add(bounds);
                    }
                }

                if (largestSize == null) {
                    if (yuvCandidates.size() <= 0) {
                        throw new ChipDeviceException();
                    }
                    // Collections.max returns the size SizeComparator ranks highest among the 16:9
                    // candidates; with none, ChipDeviceException is thrown first.
                    largestSize = Collections.max(yuvCandidates, new SizeComparator());
                }

                placeholder.getClass();
                // Holds up to two images at the chosen size; each frame goes to an
                // ImageFrameListener built with the requested facing.
                imageReader = ImageReader.newInstance(largestSize.getWidth(), largestSize.getHeight(), 35, 2);
                ImageFrameListener frameListener = new ImageFrameListener(CameraController.this, facing);
                HandlerThreadRunner runner = workerThread;
                Handler handler;
                // workerThread is read here as a HandlerThreadRunner, and its handler field is
                // taken under that object's lock.
                synchronized (runner) {
                    handler = runner.handler;
                }
                imageReader.setOnImageAvailableListener(frameListener, handler);
                List<Size> textureSizes = Arrays.asList(streamConfigurationMap.getOutputSizes(SurfaceTexture.class));
                placeholder.getClass();
                ArrayList<Size> previewCandidates = new ArrayList<>();

                // Prefer the same size as the YUV output, otherwise the largest 16:9 size below 1080 lines
                Size preview = null;
                for (Size bounds : textureSizes) {
                    // An exact match with the YUV size is preferred, so both outputs share one
                    // size; otherwise the same 16:9, under-1080 rule picks from the texture sizes.
                    if (largestSize.equals(bounds)) {
                        preview = bounds;
                        break;
                    }

                    float aspectRatio = 0.5625F;
                    float ratio = (float) bounds.getHeight() / (float) bounds.getWidth();
                    if (aspectRatio == ratio && bounds.getHeight() < 1080) {
                        previewCandidates.add(bounds);
                    }
                }

                if (preview == null) {
                    if (previewCandidates.size() <= 0) {
                        throw new PreviewException();
                    }
                    preview = Collections.max(previewCandidates, new SizeComparator());
                }

                this.previewSize = preview;
                placeholder.getClass();
                // Reports the final preview width and height to progressListener.
                progressListener.onProgress(this.previewSize.getWidth(), this.previewSize.getHeight());
            }
        }
    }

    /**
     * Load the relevant information about the camera.
     *
     * @param context The context of the app window
     * @param facing  The requested camera facing
     */
    public final void loadSensorInfo(Context context, int facing) {
        // Finds the camera as openCamera does but without the lock, keeps its characteristics in
        // the field and sizes the outputs from its stream map. An IllegalArgumentException, which
        // the manager throws for an unknown id such as the empty one left when no lens matches, is
        // reported as code 1. The three chooseSizes failures map to codes 2, 3 and 11, and an
        // access failure to error 12.
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            String cameraId = "";
            for (String id : cameraIds) {
                CameraCharacteristics chars = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = chars.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing.intValue() == StateUtils.ordinal(facing)) {
                    cameraId = id;
                    break;
                }
            }
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap streamConfigurationMap = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            );
            chooseSizes(characteristics, streamConfigurationMap, facing);
        } catch (ChipDeviceException e) {
            progressListener2.onCompleted(2);
        } catch (PreviewException e) {
            progressListener2.onCompleted(3);
        } catch (NoSensorOrientationException e) {
            progressListener2.onCompleted(11);
        } catch (CameraAccessException e) {
            progressListener2.onError(12, e);
        } catch (IllegalArgumentException e) {
            progressListener2.onCompleted(1);
        }
    }
}
