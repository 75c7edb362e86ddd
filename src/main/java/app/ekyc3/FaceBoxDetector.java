/*
 * Loads the FaceBoxes TFLite model from the assets and builds an Interpreter that uses four
 * threads with NNAPI enabled, then looks up the box and score output tensors by name. Any setup
 * failure is rethrown as a RuntimeException, so construction either yields a ready interpreter or
 * throws.
 */
package app.ekyc3;

import android.content.res.AssetManager;

import org.tensorflow.lite.Interpreter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FaceBoxDetector {
    public final int[] pixels;
    public final ByteBuffer inputBuffer;
    public final Interpreter interpreter;
    public int scoreOutputIndex;
    public int boxOutputIndex;

    public FaceBoxDetector(AssetManager assets) {
        // The pixel array holds one int for each three bytes of the input buffer, which is 102400
        // entries.
        this.pixels = new int[307200 / 3];
        this.inputBuffer = ByteBuffer.allocateDirect(307200);
        this.boxOutputIndex = -1;
        this.scoreOutputIndex = -1;
        try {
            Interpreter.Options options = new Interpreter.Options();
            options.setNumThreads(4);
            options.setUseNNAPI(true);
            this.interpreter = new Interpreter(ModelLoader.loadMappedFile(assets, "ekyc/FaceBoxesProd-dynamic-range.tflite"), options);
            this.interpreter.allocateTensors();
            this.boxOutputIndex = this.interpreter.getOutputIndex("PartitionedCall:0");
            this.scoreOutputIndex = this.interpreter.getOutputIndex("PartitionedCall:1");
            this.inputBuffer.order(ByteOrder.nativeOrder());
        }
        catch(Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
