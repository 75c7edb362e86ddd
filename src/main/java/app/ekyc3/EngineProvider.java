package app.ekyc3;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public abstract class EngineProvider {
    public static CardFrameChecker instance = null;

    /**
     * Builds one CardFrameChecker on first call and caches it. Later calls ignore their context
     * argument.
     */
    public static CardFrameChecker getInstance(Context context) {
        if (instance == null) {
            try {
                // Keeps the IOException handler below valid.
                if (false) {
                    throw (IOException) null;
                }
                // The application context is used so the cached engine does not keep a reference
                // to the caller's context.
                Context appContext = context.getApplicationContext();
                // An engine or evaluator already in its global slot is reused rather than rebuilt,
                // so other users share the same instance.
                if (GlobalHolder3.instance == null) {
                    AssetManager assets = appContext.getAssets();
                    FaceDetectionEngine engine = new FaceDetectionEngine();
                    engine.modelLoader = new AssetModelLoader(assets);
                    engine.dataReader = new AssetDataReader(assets);
                    GlobalHolder3.instance = engine;
                }
                FaceDetectionEngine detector = GlobalHolder3.instance;
                if (ServiceHolder2.instance == null) {
                    ServiceHolder2.instance = new FrameEvaluator();
                }
                FrameEvaluator evaluator = ServiceHolder2.instance;
                instance = new CardFrameChecker(detector, evaluator);
            } catch (IOException ignored) {
            }
        }
        return instance;
    }
}
