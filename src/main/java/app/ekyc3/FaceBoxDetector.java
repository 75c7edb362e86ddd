package app.ekyc3;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FaceBoxDetector {
    public final int[] pixels;
    public final ByteBuffer pixelBuffer;
    public final org.tensorflow.lite.b_2 interpreter;
    public int scoresIndex;
    public int boxesIndex;

    public FaceBoxDetector(AssetManager a) {
        // One int per three buffer bytes: 307200 / 3 is 102400 pixels.
        this.pixels = new int[307200 / 3];
        this.pixelBuffer = ByteBuffer.allocateDirect(307200);
        // Both indices stay -1 unless the tensor lookups below succeed.
        this.boxesIndex = -1;
        this.scoresIndex = -1;
        try {
            org.tensorflow.lite.b_2.a_2 v2 = new org.tensorflow.lite.b_2.a_2();
            v2.a(4);
            v2.b(true);
            this.interpreter = new org.tensorflow.lite.b_2(ModelLoader.load(a, "ekyc/FaceBoxesProd-dynamic-range.tflite"), v2);
            this.interpreter.a();
            this.boxesIndex = this.interpreter.d("PartitionedCall:0");
            this.scoresIndex = this.interpreter.d("PartitionedCall:1");
            this.pixelBuffer.order(ByteOrder.nativeOrder());
        }
        catch(Exception exception_2) {
            throw new RuntimeException(exception_2);
        }
    }
}
