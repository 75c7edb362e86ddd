package app.ekyc3;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the face models that FaceBoxDetector and ModelRunner open (the face-box model, the
 * landmark model and its post-processing model, TensorFlow Lite files the tree lacks, run by a native
 * runtime the host JVM lacks). Shadows for Robolectric: the model file holds the name it was asked
 * for, and each interpreter answers its model's calls from the pixels it is handed: the bright region
 * on a dark background is the face. FaceDetector's own parsing, suppression and pose checks then run.
 * The card model that TfliteCardDetector opens (ekyc/card.tflite) is answered the same way: the bright
 * region is the card, of the class the test shows.
 */
public final class FaceModelStandIn {

    /** A pixel whose luma reaches this counts as face, anything darker as background. */
    static final int FACE_LUMA = 100;
    /** Face-box model: slots of the score output (the box output holds four values per slot). */
    static final int BOX_SLOTS = 8;
    /** Landmark model: pose (a 3x4 matrix in rows) plus shape and expression parameters. */
    static final int PARAMS = 62;
    /** Post-processing model: dense points, three planar components each. */
    static final int POINTS = 68;
    /** The card model, as TfliteCardDetector opens it from the assets. */
    public static final String CARD_MODEL = "ekyc/card.tflite";
    /** Card model: detection slots of each output. */
    static final int CARD_SLOTS = 10;
    /** The class of the card held up: the card model's label, e.g. 0 a licence's front, 1 its back. */
    public static int cardClass;

    private FaceModelStandIn() {
    }

    /** The model file: the asset's name, so the interpreter knows which model it plays. */
    @Implements(ModelLoader.class)
    public static class ModelFile {
        @Implementation
        protected static MappedByteBuffer loadMappedFile(AssetManager am, String path) throws IOException {
            File file = File.createTempFile("model", ".tflite");
            file.deleteOnExit();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.write(path.getBytes(StandardCharsets.UTF_8));
                return out.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, out.length());
            }
        }
    }

    /** An output tensor: only its element count is read. */
    @Implements(Tensor.class)
    public static class ModelTensor {
        private int elements;

        @Implementation
        protected void __constructor__(long elements) {
            this.elements = (int) elements;
        }

        @Implementation
        protected int numElements() {
            return elements;
        }
    }

    /** The interpreter of one model. Output index 0 is "PartitionedCall:0", 1 is "PartitionedCall:1". */
    @Implements(Interpreter.class)
    public static class Model {
        private String name = "";

        @Implementation
        protected void __constructor__(ByteBuffer model, Interpreter.Options options) {
            byte[] bytes = new byte[model.remaining()];
            model.duplicate().get(bytes);
            name = new String(bytes, StandardCharsets.UTF_8);
        }

        @Implementation
        protected void allocateTensors() {
        }

        @Implementation
        protected int getOutputIndex(String outputName) {
            return outputName.endsWith(":1") ? 1 : 0;
        }

        @Implementation
        protected Tensor getOutputTensor(int index) {
            int elements;
            if (name.contains("FaceBoxes")) {
                elements = index == 0 ? BOX_SLOTS * 4 : BOX_SLOTS;
            } else if (name.contains("postprocessing")) {
                elements = index == 0 ? POINTS * 3 : PARAMS;
            } else {
                elements = PARAMS;
            }
            return ReflectionHelpers.callConstructor(Tensor.class, ClassParameter.from(long.class, (long) elements));
        }

        /** Landmark model: RGB crop in, parameters out. */
        @Implementation
        protected void run(Object input, Object output) {
            ByteBuffer rgb = (ByteBuffer) input;
            int side = (int) Math.round(Math.sqrt(rgb.capacity() / 3.0));
            float[] region = brightRegion(rgb, side);
            FloatBuffer params = (FloatBuffer) output;
            if (region == null) {
                return;
            }
            // Turn away from the side where the face shows more: the centre of mass off the box
            // centre, as a fraction of the box, gives yaw (left-right) and pitch (up-down).
            float width = region[2] - region[0];
            float height = region[3] - region[1];
            double yaw = (region[4] - (region[0] + region[2]) / 2f) / width * Math.PI;
            double pitch = (region[5] - (region[1] + region[3]) / 2f) / height * Math.PI;
            float[] rows = {
                    (float) Math.cos(yaw), 0f, (float) Math.sin(yaw), region[0],
                    (float) (Math.sin(pitch) * Math.sin(yaw)), (float) Math.cos(pitch), (float) (-Math.sin(pitch) * Math.cos(yaw)), region[1],
                    (float) (-Math.cos(pitch) * Math.sin(yaw)), (float) Math.sin(pitch), (float) (Math.cos(pitch) * Math.cos(yaw)), 0f};
            for (int i = 0; i < rows.length; i++) {
                params.put(i, rows[i]);
            }
            params.put(12, width);
            params.put(13, height);
        }

        @Implementation
        protected void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
            if (name.equals(CARD_MODEL)) {
                detectCard((ByteBuffer) inputs[0], outputs);
            } else if (name.contains("FaceBoxes")) {
                detectBoxes((ByteBuffer) inputs[0], (FloatBuffer) outputs.get(0), (FloatBuffer) outputs.get(1));
            } else {
                expandLandmarks((float[]) inputs[0], (FloatBuffer) outputs.get(0), (FloatBuffer) outputs.get(1));
            }
        }

        /** Face-box model: one box around the bright region, in fractions of the square input. */
        private static void detectBoxes(ByteBuffer rgb, FloatBuffer boxes, FloatBuffer scores) {
            int side = (int) Math.round(Math.sqrt(rgb.capacity() / 3.0));
            float[] region = brightRegion(rgb, side);
            if (region == null) {
                return;
            }
            boxes.put(0, region[0] / side);
            boxes.put(1, region[1] / side);
            boxes.put(2, region[2] / side);
            boxes.put(3, region[3] / side);
            scores.put(0, 0.9f);
        }

        /**
         * Card model: RGB floats in [-1, 1] in, and as a detection post-process answers, every slot
         * filled in order of score: the box around the bright region (top, left, bottom, right in
         * fractions of the input), then empty boxes of no score.
         */
        private static void detectCard(ByteBuffer input, Map<Integer, Object> outputs) {
            int side = (int) Math.round(Math.sqrt(input.capacity() / 12.0));
            ByteBuffer rgb = ByteBuffer.allocate(side * side * 3);
            for (int i = 0; i < rgb.capacity(); i++) {
                rgb.put(i, (byte) Math.round(input.getFloat(i * 4) * 128f + 128f));
            }
            float[] region = brightRegion(rgb, side);
            float[][][] boxes = (float[][][]) outputs.get(0);
            float[][] classes = (float[][]) outputs.get(1);
            float[][] scores = (float[][]) outputs.get(2);
            ((float[]) outputs.get(3))[0] = CARD_SLOTS;
            if (region != null) {
                System.arraycopy(new float[]{region[1] / side, region[0] / side, region[3] / side, region[2] / side},
                        0, boxes[0][0], 0, 4);
                classes[0][0] = cardClass;
                scores[0][0] = 0.9f;
            }
        }

        /** Post-processing: the pose and parameters pass through; the points ring the face box. */
        private static void expandLandmarks(float[] params, FloatBuffer points, FloatBuffer pose) {
            for (int i = 0; i < params.length && i < PARAMS; i++) {
                pose.put(i, params[i]);
            }
            float left = params[3];
            float top = params[7];
            float width = params[12];
            float height = params[13];
            for (int i = 0; i < POINTS; i++) {
                double angle = 2 * Math.PI * i / POINTS;
                points.put(i, left + width / 2f * (1f + (float) Math.cos(angle)));
                points.put(POINTS + i, 0f);
                points.put(2 * POINTS + i, top + height / 2f * (1f + (float) Math.sin(angle)));
            }
        }
    }

    /**
     * Puts the card model among the app's assets, stored uncompressed as a package keeps it (the
     * detector maps it through openFd): a package holding the model's name as its file.
     */
    public static void placeCardModel(AssetManager assets) throws IOException {
        File apk = File.createTempFile("card-model", ".apk");
        apk.deleteOnExit();
        byte[] model = CARD_MODEL.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(model);
        ZipEntry entry = new ZipEntry("assets/" + CARD_MODEL);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(model.length);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(entry);
            zip.write(model);
        }
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
    }

    /**
     * The bounding box of the pixels at or above FACE_LUMA in a square RGB image, with their centre of
     * mass: {left, top, right, bottom, centreX, centreY}; null when there are none.
     */
    static float[] brightRegion(ByteBuffer rgb, int side) {
        int left = side;
        int top = side;
        int right = -1;
        int bottom = -1;
        long sumX = 0;
        long sumY = 0;
        long count = 0;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int offset = (y * side + x) * 3;
                int luma = (299 * (rgb.get(offset) & 255) + 587 * (rgb.get(offset + 1) & 255)
                        + 114 * (rgb.get(offset + 2) & 255)) / 1000;
                if (luma >= FACE_LUMA) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        if (count == 0) {
            return null;
        }
        return new float[]{left, top, right + 1, bottom + 1, sumX / (float) count + 0.5f, sumY / (float) count + 0.5f};
    }
}
