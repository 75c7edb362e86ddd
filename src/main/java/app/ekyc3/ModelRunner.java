/*
 * Loads two TensorFlow Lite models from app assets, a detector and a post-processing model. Each
 * runs with four threads and NNAPI enabled, and the constructor looks up their named output tensor
 * indices. It also owns a 120 by 120 pixel array and a direct input buffer with three bytes per
 * pixel. Any failure while loading is rethrown as RuntimeException, so construction fails.
 */
package app.ekyc3;

import android.content.res.AssetManager;

import org.tensorflow.lite.Interpreter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public final class ModelRunner {
    public final Interpreter detector;
    public final Interpreter postprocessor;

    /**
     * -1 means the index has not been looked up yet. The constructor sets all three.
     */
    public int mainOutputIndex = -1;
    public int postOutputIndex0 = -1;
    public int postOutputIndex1 = -1;

    public final int[] pixels = new int[120 * 120];
    /**
     * Three bytes per pixel: 14,400 pixels times 3 gives 43,200 bytes.
     */
    public final ByteBuffer inputBuffer =
            ByteBuffer.allocateDirect(pixels.length * 3);

    public ModelRunner(AssetManager am) {
        try {
            Interpreter.Options opts = new Interpreter.Options();
            opts.setNumThreads(4);
            opts.setUseNNAPI(true);

            MappedByteBuffer mb = ModelLoader.loadMappedFile(
                    am,
                    "ekyc/mb05_120x120-dynamic-range.tflite"
            );

            detector = new Interpreter(mb, opts);
            detector.allocateTensors();
            mainOutputIndex = detector.getOutputIndex("PartitionedCall:0");

            postprocessor = loadPostprocessor(am);
            postOutputIndex0 = postprocessor.getOutputIndex("PartitionedCall:0");
            postOutputIndex1 = postprocessor.getOutputIndex("PartitionedCall:1");

            // A Java ByteBuffer starts in big-endian order, so the platform's native order is set
            // explicitly.
            inputBuffer.order(ByteOrder.nativeOrder());

        } catch (Exception e) {
            // Wrapping also covers the IOException that asset loading can throw, so the
            // constructor declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same thread and NNAPI options as the detector and allocates tensors before
     * returning. The caller looks up the output indices.
     */
    public static Interpreter loadPostprocessor(AssetManager am)
            throws IOException {
        Interpreter.Options opts = new Interpreter.Options();
        opts.setNumThreads(4);
        opts.setUseNNAPI(true);

        MappedByteBuffer mb = ModelLoader.loadMappedFile(
                am,
                "ekyc/mb05_120x120postprocessing-dynamic-range.tflite"
        );
        Interpreter interpreter = new Interpreter(mb, opts);
        interpreter.allocateTensors();
        return interpreter;
    }

}
