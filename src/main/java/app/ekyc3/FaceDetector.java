/*
 * Runs model inference to find a face in a bitmap and to estimate landmarks and pose from a face
 * image. detectFace hashes the bitmap's centre and reuses cached boxes when it can. Otherwise it
 * pads the bitmap to a square and feeds 320×320 RGB bytes to faceModel's interpreter. It keeps
 * boxes scoring above 0.5, suppresses overlaps, picks one face and returns its pixel bounds with a
 * single-face flag. detectLandmarks runs a 120×120 image through landmarkModel's two interpreters
 * and returns a rotation matrix, the raw pose vector and 2-D landmarks. Both models start null and
 * must be assigned first. Their pixel and input buffers are reused on every call, so calls must
 * not run concurrently.
 */
package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public final class FaceDetector implements FaceAnalyzer {
    public int inputWidth;
    public int inputHeight;
    public boolean isRotated;
    public boolean isLoaded;
    /**
     * Must be set before detectFace. Its pixels array must hold at least 320×320 ints and its
     * inputBuffer at least 320×320×3 bytes.
     */
    public FaceBoxDetector faceModel;
    /**
     * Must be set before detectLandmarks. Its pixels array needs at least 120×120 ints and its
     * inputBuffer at least 43,200 bytes.
     */
    public ModelRunner landmarkModel;
    public FacePoseChecker poseModel;
    /**
     * Maps a hash of the bitmap's central pixels to the boxes that survived suppression. Any two
     * frames with the same hash share one entry and skip inference.
     */
    public final LruCache resultCache;

    public FaceDetector() {
        this.inputWidth = 0;
        this.inputHeight = 0;
        this.isRotated = false;
        this.isLoaded = false;
        this.faceModel = null;
        this.landmarkModel = null;
        this.poseModel = null;
        this.resultCache = new LruCache();
    }

    /**
     * Returns the Euclidean distance between rows first and second, using only their first two
     * coordinates. For example, (0,0) and (3,4) give 5.0.
     */
    public static double distance(float[][] value, int first, int second) {
        float dx = value[first][0] - value[second][0];
        float dy = value[first][1] - value[second][1];
        return Math.sqrt(Float.valueOf((dy * dy) + (dx * dx)).floatValue());
    }

    public final DetectedBounds detectFace(Bitmap bitmap, String mode) {
        // Results are cached by a hash of the bitmap's central region
        int cropWidth = bitmap.getWidth() / 2;
        int cropHeight = bitmap.getHeight() / 2;
        int[] centerPixels = new int[cropWidth * cropHeight];
        // The crop is the middle half of each dimension. A 640×480 bitmap yields a 320×240 block
        // starting at (160,120).
        bitmap.getPixels(centerPixels, 0, cropWidth, cropWidth / 2, cropHeight / 2, cropWidth, cropHeight);
        // Only the centre feeds the key, so frames that differ only near the border hit the same
        // cached result.
        int hashCode = Arrays.hashCode(centerPixels);
        TaskBatch result = (TaskBatch) this.resultCache.get(hashCode);
        if (result == null) {
            FaceBoxDetector detector = this.faceModel;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // diff is added to the shorter side only. A 640×480 bitmap gives a 640×640 canvas,
            // with the image at the top-left and the bottom 160 rows black.
            int diff = Math.abs(width - height);
            // Pad the image to a square on a black background before scaling to the model input size
            Bitmap square = Bitmap.createBitmap(width + (width > height ? 0 : diff),
                    height + (width <= height ? 0 : diff), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(square);
            canvas.drawARGB(255, 0, 0, 0);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            // The boxes produced later are used as fractions of this padded square. That is why
            // they are multiplied by the longer side when converted to pixels.
            Bitmap scaled = Bitmap.createScaledBitmap(square, 320, 320, true);
            int scaledWidth = scaled.getWidth();
            int scaledHeight = scaled.getHeight();
            scaled.getPixels(detector.pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
            detector.inputBuffer.rewind();
            // Writes 3 bytes per pixel in red, green, blue order and drops alpha, for 307,200
            // bytes in total.
            for (int row = 0; row < 320; row++) {
                for (int col = 0; col < 320; col++) {
                    int pixel = detector.pixels[(row * 320) + col];
                    detector.inputBuffer.put((byte) ((pixel >> 16) & 255));
                    detector.inputBuffer.put((byte) ((pixel >> 8) & 255));
                    detector.inputBuffer.put((byte) (pixel & 255));
                }
            }
            Object[] inputs = {detector.inputBuffer};
            // Each output buffer is sized from its tensor's element count, and the map routes each
            // buffer by its output index.
            FloatBuffer scoreOutput = FloatBuffer.allocate(detector.interpreter.getOutputTensor(detector.scoreOutputIndex).numElements());
            FloatBuffer boxOutput = FloatBuffer.allocate(detector.interpreter.getOutputTensor(detector.boxOutputIndex).numElements());
            HashMap hashMap = new HashMap();
            hashMap.put(Integer.valueOf(detector.scoreOutputIndex), scoreOutput);
            hashMap.put(Integer.valueOf(detector.boxOutputIndex), boxOutput);
            detector.interpreter.runForMultipleInputsOutputs(inputs, hashMap);
            float[] boxValues = boxOutput.array();
            float[] scoreValues = scoreOutput.array();
            ArrayList candidates = new ArrayList();
            // Score i owns the four box values at i*4 to i*4+3. Only scores strictly above 0.5
            // become candidates, so a score of exactly 0.5 is dropped.
            for (int index = 0; index < scoreValues.length; index++) {
                if (scoreValues[index] > 0.5f) {
                    int offset = index * 4;
                    float[] box = {boxValues[offset], boxValues[offset + 1], boxValues[offset + 2], boxValues[offset + 3]};
                    candidates.add(new Transform(scoreValues[index], box));
                }
            }
            // Suppression keeps boxes in this Transform.IDENTITY order. Whichever box sorts first
            // survives an overlap.
            Collections.sort(candidates, Transform.IDENTITY);
            Transform[] sorted = (Transform[]) candidates.toArray(new Transform[0]);
            ArrayList indices = new ArrayList();
            for (int index = 0; index < sorted.length; index++) {
                indices.add(Integer.valueOf(index));
            }
            // Non-maximum suppression: drop boxes overlapping an already kept one by more than 0.5 IoU
            ArrayList kept = new ArrayList();
            for (int index = 0; index < indices.size(); index++) {
                Transform current = sorted[index];
                boolean suppressed = false;
                for (int k = 0; k < kept.size(); k++) {
                    Transform other = sorted[((Integer) kept.get(k)).intValue()];
                    float[] currentBox = current.points;
                    RectF currentRect = new RectF(currentBox[0], currentBox[1], currentBox[2], currentBox[3]);
                    float[] otherBox = other.points;
                    RectF otherRect = new RectF(otherBox[0], otherBox[1], otherBox[2], otherBox[3]);
                    float currentArea = currentRect.height() * currentRect.width();
                    float otherArea = otherRect.height() * otherRect.width();
                    float iou;
                    // A box with zero or negative width or height gets IoU 0. It is never
                    // suppressed and never suppresses another box.
                    if (currentArea <= 0.0f || otherArea <= 0.0f) {
                        iou = 0.0f;
                    } else {
                        float left = Math.max(currentRect.left, otherRect.left);
                        float top = Math.max(currentRect.top, otherRect.top);
                        float right = Math.min(currentRect.right, otherRect.right);
                        float overlapHeight = Math.max(Math.min(currentRect.bottom, otherRect.bottom) - top, 0.0f);
                        float intersection = Math.max(right - left, 0.0f) * overlapHeight;
                        // Example: two 2×2 boxes offset by 1 horizontally share 1×2 = 2. IoU is 2
                        // / (4 + 4 − 2) ≈ 0.33, so both are kept.
                        iou = intersection / ((currentArea + otherArea) - intersection);
                    }
                    if (iou > 0.5f) {
                        suppressed = true;
                        break;
                    }
                }
                if (!suppressed) {
                    kept.add((Integer) indices.get(index));
                }
            }
            ArrayList keptBoxes = new ArrayList();
            for (int k = 0; k < kept.size(); k++) {
                keptBoxes.add(sorted[((Integer) kept.get(k)).intValue()]);
            }
            // The result is cached even when empty, so a frame with no face is also answered from
            // the cache next time.
            result = new TaskBatch((Transform[]) keptBoxes.toArray(new Transform[0]));
            this.resultCache.put(hashCode, result);
        }
        Transform[] detected = result.items;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Pair pair;
        // Null or empty detections give (null, false). A single detection is taken as a lone face.
        if (detected != null && detected.length != 0) {
            if (detected.length == 1) {
                pair = Pair.create(detected[0], Boolean.TRUE);
            } else {
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                ArrayList candidates = new ArrayList();
                for (int index = 0; index < detected.length; index++) {
                    Transform box = detected[index];
                    // Coordinates scale by the longer side to match the square padding. For
                    // example, 0.25 on a 640×480 bitmap becomes pixel 160.
                    float scale = Math.max(width, height);
                    float[] coords = box.points;
                    Rect rect = new Rect((int) (coords[0] * scale), (int) (coords[1] * scale),
                            (int) (coords[2] * scale), (int) (coords[3] * scale));
                    double area = rect.height() * rect.width();
                    // This is the squared pixel distance from the bitmap centre to the box centre.
                    double distance = Math.pow(centerY - rect.centerY(), 2.0) + Math.pow(centerX - rect.centerX(), 2.0);
                    candidates.add(new FaceCandidate(index, box, area, distance));
                }
                // The chosen face is first under PRIMARY_ORDER. The face it is compared with is
                // the first under SECONDARY_ORDER that is not the chosen one.
                Collections.sort(candidates, FaceCandidate.PRIMARY_ORDER);
                FaceCandidate best = (FaceCandidate) candidates.get(0);
                ArrayList ordered = new ArrayList(candidates);
                Collections.sort(ordered, FaceCandidate.SECONDARY_ORDER);
                FaceCandidate other = (FaceCandidate) ordered.get(((FaceCandidate) ordered.get(0)).index == best.index ? 1 : 0);
                // Other faces only count as absent when much smaller than the chosen one
                boolean single = other.area / best.area < 0.05;
                // Example: areas of 10,000 and 400 give a ratio of 0.04, so the flag is true; an
                // area of 600 gives 0.06 and false. A zero-area chosen face makes the ratio
                // infinite or NaN, so the flag is false.
                pair = Pair.create(best.detection, Boolean.valueOf(single));
            }
        } else {
            pair = Pair.create(null, Boolean.FALSE);
        }
        Transform face = (Transform) pair.first;
        boolean isSingleFace = ((Boolean) pair.second).booleanValue();
        if (face == null) {
            return new DetectedBounds(null, false);
        }
        // A chosen face whose scale is below 0.5 returns no bounds but still reports the
        // single-face flag.
        if (face.scale < 0.5f) {
            return new DetectedBounds(null, isSingleFace);
        }
        // Converts the fractional box to pixel coordinates in the original bitmap, which fits
        // inside the padded square's top-left.
        float scale = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float[] coords = face.points;
        Rect rect = new Rect((int) (coords[0] * scale), (int) (coords[1] * scale),
                (int) (coords[2] * scale), (int) (coords[3] * scale));
        // mode must be non-null. "3DDFA" returns an enlarged crop around the face instead of the
        // raw box.
        if (mode.equals("3DDFA")) {
            int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float[] boxCoords = face.points;
            RectF bounds = new RectF(boxCoords[0], boxCoords[1], boxCoords[2], boxCoords[3]);
            float boxSize = (bounds.height() + bounds.width()) / 2.0f;
            float centerX = bounds.width() / 2.0f + bounds.left;
            // Works in fractional units: the centre moves down by 0.14 of the box size and the
            // side grows 1.58 times. Example: box (0.4,0.3)-(0.6,0.5) gives size 0.2, centre
            // (0.5,0.428) and side 0.316. The crop is then left 0.342, top 0.27, right 0.658,
            // bottom 0.586.
            float centerY = 0.14f * boxSize + (bounds.height() / 2.0f + bounds.top);
            float cropSize = boxSize * 1.58f;
            float half = cropSize / 2.0f;
            float left = Math.max(centerX - half, 0.0f);
            float top = Math.max(centerY - half, 0.0f);
            // Right and bottom are clamped to 1 after left and top are fixed. A crop near an edge
            // is therefore shortened rather than shifted and may not be square.
            float right = Math.min(left + cropSize, 1.0f);
            float bottom = Math.min(cropSize + top, 1.0f);
            RectF crop = new RectF(left, top, right, bottom);
            float scaleSize = size;
            Rect cropRect = new Rect((int) (crop.left * scaleSize), (int) (crop.top * scaleSize),
                    (int) (crop.right * scaleSize), (int) (crop.bottom * scaleSize));
            return new DetectedBounds(cropRect, isSingleFace);
        }
        return new DetectedBounds(rect, isSingleFace);
    }

    /**
     * The whole bitmap is scaled to 120×120 without padding, so non-square input is stretched.
     */
    public final FacePoseChecker detectLandmarks(Bitmap bitmap) {
        ModelRunner modelRunner = this.landmarkModel;
        Bitmap eye2 = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        int width = eye2.getWidth();
        int height = eye2.getHeight();
        eye2.getPixels(modelRunner.pixels, 0, width, 0, 0, width, height);
        modelRunner.inputBuffer.rewind();
        // Writes red, green and blue bytes per pixel, for 43,200 bytes in total.
        for (int row = 0; row < 120; row++) {
            for (int col = 0; col < 120; col++) {
                int pixel = modelRunner.pixels[(row * 120) + col];
                modelRunner.inputBuffer.put((byte) ((pixel >> 16) & 255));
                modelRunner.inputBuffer.put((byte) ((pixel >> 8) & 255));
                modelRunner.inputBuffer.put((byte) (pixel & 255));
            }
        }
        ByteBuffer buffer = modelRunner.inputBuffer;
        FloatBuffer mainOutput = FloatBuffer.allocate(modelRunner.detector.getOutputTensor(modelRunner.mainOutputIndex).numElements());
        // Inference runs in two stages. detector fills mainOutput, and that float array is the
        // only input to postprocessor.
        modelRunner.detector.run(buffer, mainOutput);
        FloatBuffer denseOutput = FloatBuffer.allocate(modelRunner.postprocessor.getOutputTensor(modelRunner.postOutputIndex0).numElements());
        FloatBuffer denseOutput2 = FloatBuffer.allocate(modelRunner.postprocessor.getOutputTensor(modelRunner.postOutputIndex1).numElements());
        Object[] objArr = new Object[1];
        objArr[0] = mainOutput.array();
        HashMap hashMap = new HashMap();
        hashMap.put(Integer.valueOf(modelRunner.postOutputIndex0), denseOutput);
        hashMap.put(Integer.valueOf(modelRunner.postOutputIndex1), denseOutput2);
        modelRunner.postprocessor.runForMultipleInputsOutputs(objArr, hashMap);
        // The output at postOutputIndex1 is the pose vector. The output at postOutputIndex0 holds
        // the landmarks as three consecutive planes.
        float[] pose = denseOutput2.array();
        float[] landmarkData = denseOutput.array();
        // Landmarks are stored plane by plane. A 9-value output holds 3 points, with planes at
        // 0–2, 3–5 and 6–8. Any remainder when the length is divided by 3 is ignored.
        int vectorLength = landmarkData.length / 3;
        ArrayList vectorList = new ArrayList();
        for (int index = 0; index < vectorLength; index++) {
            float[] vec = {landmarkData[index], landmarkData[vectorLength + index], landmarkData[(vectorLength * 2) + index]};
            vectorList.add(vec);
        }
        float[] rotationMatrix = new float[9];
        // Takes the first three entries of each of three 4-wide rows, skipping indices 3 and 7.
        // The pose vector therefore needs at least 11 values.
        int[] indices = {0, 1, 2, 4, 5, 6, 8, 9, 10};
        for (int i = 0; i < 9; i++) {
            rotationMatrix[i] = pose[indices[i]];
        }
        float[][] landmarks3d = (float[][]) vectorList.toArray(new float[0][]);
        ArrayList landmarks2d = new ArrayList();
        // Each 2-D landmark keeps the first and third coordinate of its point and drops the middle
        // plane.
        for (float[] v : landmarks3d) {
            landmarks2d.add(new float[]{v[0], v[2]});
        }
        return new FacePoseChecker(rotationMatrix, pose, (float[][]) landmarks2d.toArray(new float[0][]));
    }
}
