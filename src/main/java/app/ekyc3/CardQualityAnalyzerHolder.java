package app.ekyc3;

import android.content.Context;

/**
 * Holds the card quality analyzer of the chip screen's document capture. The first caller's
 * context builds it; later calls return the same instance.
 */
public abstract class CardQualityAnalyzerHolder {
    public static CardQualityAnalyzer instance;

    public static CardQualityAnalyzer getInstance(Context context) {
        if (instance == null) {
            instance = new CardQualityAnalyzer(new TfliteCardDetector(context), CameraClientHolder.getClient(context),
                    new LockHolder(), new YuvBitmapConverter(context), new Placeholder());
        }
        return instance;
    }
}
