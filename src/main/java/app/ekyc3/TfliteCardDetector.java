/*
 * Detects cards in a bitmap with a TensorFlow Lite model from the app's assets. loadModel must
 * succeed before detect returns anything, since it creates the interpreter and buffers and only
 * then clears notReady. detect writes the pixels into a float input buffer, runs the model into
 * four preallocated output arrays, and turns up to ten detections into reused result objects.
 */
package app.ekyc3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.tensorflow.lite.Interpreter;

public final class TfliteCardDetector implements Detector {
   public int[] pixels;
   public float[][][] boxes;
   public float[][] scores;
   public float[][] classes;
   public float[] count;
   public ByteBuffer inputBuffer;
   public Interpreter interpreter;
   public boolean notReady = true;
   public final HashMap outputs = new HashMap();
   /**
    * The returned list and its result and RectF objects are reused on every call, so callers must
    * copy them before calling detect again.
    */
   public final ArrayList results = new ArrayList(10);
   public final RectPool rectPool = new RectPool();
   public final SlotList resultPool = new SlotList();
   public final Context context;

   public TfliteCardDetector(Context context) {
      this.context = context;
   }

   public final List detect(Bitmap bitmap) {
      if (this.notReady) {
         return Collections.emptyList();
      } else {
         // Zeroes all ten output slots and the count before each run.
         for(int slot = 0; slot < 10; ++slot) {
            float[] box = this.boxes[0][slot];
            box[0] = 0.0F;
            box[1] = 0.0F;
            box[2] = 0.0F;
            box[3] = 0.0F;
            this.scores[0][slot] = 0.0F;
            this.classes[0][slot] = 0.0F;
         }

         this.count[0] = 0.0F;
         int[] current = this.pixels;
         // The pixel array is sized for a 300 by 300 bitmap; getPixels fails on a larger bitmap,
         // and the loop below indexes rows as 300 wide.
         if (current == null || current.length != 90000) {
            this.pixels = new int[90000];
         }

         bitmap.getPixels(this.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
         this.inputBuffer.rewind();

         // 300x300 input, each RGB channel normalized to [-1, 1]
         for(int row = 0; row < 300; ++row) {
            for(int col = 0; col < 300; ++col) {
               int pixel = this.pixels[row * 300 + col];
               // For example a red value of 255 becomes 0.9921875 and 0 becomes -1.0.
               this.inputBuffer.putFloat(((float)(pixel >> 16 & 255) - 128.0F) / 128.0F);
               this.inputBuffer.putFloat(((float)(pixel >> 8 & 255) - 128.0F) / 128.0F);
               this.inputBuffer.putFloat(((float)(pixel & 255) - 128.0F) / 128.0F);
            }
         }

         Object[] inputs = new Object[]{this.inputBuffer};
         this.outputs.clear();
         // Output indices 0 to 3 receive boxes, scores, classes and count, in that order.
         this.outputs.put(0, this.boxes);
         this.outputs.put(1, this.scores);
         this.outputs.put(2, this.classes);
         this.outputs.put(3, this.count);
         this.interpreter.runForMultipleInputsOutputs(inputs, this.outputs);
         // The count output is a float truncated to an int, and at most resultPool.size()
         // detections are kept.
         int detected = (int)this.count[0];
         if (detected == 0) {
            return Collections.emptyList();
         } else {
            this.results.clear();
            int labelCount = StateUtils.values(7).length;

            for(int index = 0; index < detected && index < this.resultPool.size(); ++index) {
               RectF rect = this.rectPool.get(index);
               float[] box = this.boxes[0][index];
               float left = box[1];
               float scale = 300;
               // Box values are read as top, left, bottom, right fractions scaled by 300; for
               // example {0.1, 0.2, 0.5, 0.8} gives RectF(60, 30, 240, 150).
               rect.set(left * scale, box[0] * scale, box[3] * scale, box[2] * scale);
               // The label is output 1's value truncated plus one, and values below 0 or above the
               // length of StateUtils.values(7) become 0.
               int label = (int)this.scores[0][index] + 1;
               if (label > labelCount || label < 0) {
                  label = 0;
               }

               FaceDetectResult result = (FaceDetectResult)this.resultPool.get(index);
               result.faceCount = 0;
               result.confidence = 0.0F;
               result.faceRect = null;
               Float confidence = this.classes[0][index];
               int kind;
               // Labels 1 to 6 map to kinds 2 to 7 and any other label to 1; for example a value
               // of 2.0 gives label 3 and kind 4.
               switch(label) {
                  case 1:
                     kind = 2;
                     break;
                  case 2:
                     kind = 3;
                     break;
                  case 3:
                     kind = 4;
                     break;
                  case 4:
                     kind = 5;
                     break;
                  case 5:
                     kind = 6;
                     break;
                  case 6:
                     kind = 7;
                     break;
                  default:
                     kind = 1;
                     break;
               }

               result.faceCount = kind;
               result.confidence = confidence;
               result.faceRect = rect;
               this.results.add(result);
            }

            return this.results;
         }
      }
   }

   public final void loadModel() throws IOException {
      // Maps the asset's byte range read-only into memory and builds a four-thread interpreter
      // from it; the stream and descriptor are closed even if mapping fails.
      AssetFileDescriptor descriptor = this.context.getAssets().openFd("ekyc/card.tflite");
      FileInputStream stream = null;
      try {
         stream = new FileInputStream(descriptor.getFileDescriptor());
         FileChannel channel = stream.getChannel();
         long startOffset = descriptor.getStartOffset();
         long declaredLength = descriptor.getDeclaredLength();
         MappedByteBuffer model = channel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
         Interpreter.Options options = (new Interpreter.Options()).setNumThreads(4);
         this.interpreter = new Interpreter(model, options);
      } finally {
         if (stream != null) {
            stream.close();
         }
         descriptor.close();
      }
      // 1080000 bytes is 300 x 300 pixels x 3 channels x 4 bytes per float, in native byte order.
      // notReady is cleared last, so until a load completes detect keeps returning empty lists.
      this.inputBuffer = ByteBuffer.allocateDirect(1080000);
      this.inputBuffer.order(ByteOrder.nativeOrder());
      this.boxes = (float[][][])Array.newInstance(Float.TYPE, 1, 10, 4);
      this.scores = (float[][])Array.newInstance(Float.TYPE, 1, 10);
      this.classes = (float[][])Array.newInstance(Float.TYPE, 1, 10);
      this.count = new float[1];
      this.notReady = false;
   }
}
