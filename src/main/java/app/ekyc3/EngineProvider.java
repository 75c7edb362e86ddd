/*
 * Lazily builds one shared CardFrameChecker from a face detector and a crop evaluator, each also
 * cached in its own static holder. The detector gets two models loaded from the application's
 * assets, and the crop state is created empty. Later calls return the cached checker without
 * building anything again.
 */
package app.ekyc3;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public abstract class EngineProvider {
    public static CardFrameChecker instance = null;

    public static CardFrameChecker getInstance(Context context) {
        if (instance == null) {
            try {
                // Keeps the IOException handler below valid.
                if (false) {
                    throw (IOException) null;
                }
                Context appContext = context.getApplicationContext();
                // A detector already in the holder is reused, so its models load only once even if
                // the checker is built again.
                if (FaceDetectorHolder.instance == null) {
                    AssetManager assets = appContext.getAssets();
                    FaceDetector engine = new FaceDetector();
                    engine.faceModel = new FaceBoxDetector(assets);
                    engine.landmarkModel = new ModelRunner(assets);
                    FaceDetectorHolder.instance = engine;
                }
                FaceDetector detector = FaceDetectorHolder.instance;
                if (CropStateHolder.service == null) {
                    CropStateHolder.service = new CropState();
                }
                CropState evaluator = CropStateHolder.service;
                instance = new CardFrameChecker(detector, evaluator);
            } catch (IOException ignored) {
            }
        }
        // Stays null if an IOException reached the handler, and the next call then retries the
        // whole build.
        return instance;
    }
}
