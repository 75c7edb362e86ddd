package app.ekyc3;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A model that finds objects in a bitmap, as CardQualityAnalyzer holds it (TfliteCardDetector).
 */
public interface Detector {
    List detect(Bitmap bitmap);
}
