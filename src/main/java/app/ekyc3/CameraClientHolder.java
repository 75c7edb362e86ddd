package app.ekyc3;

import android.content.Context;

/**
 * Holds a shared {@link BitmapTransformer} instance.
 */
public abstract class CameraClientHolder {
    public static BitmapTransformer client;

    /**
     * Gets the shared instance, creating it if necessary.
     * 
     * @param context The context to use for creating the instance
     * @return The shared instance
     */
    public static BitmapTransformer getClient(Context context) {
        // The first caller's context builds the converter; later contexts are ignored while the
        // instance exists.
        if (client == null) {
            client = new BitmapTransformer(new YuvBitmapConverter(context));
        }
        return client;
    }
}
