/*
 * Vibrates the device through the system Vibrator, with a short 200 ms pulse or a longer 300 ms
 * pulse.
 */
package app.ekyc3;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short and long vibrations.
 */
public final class VibrationHelper implements Callback {

    public final Vibrator vibrator;
    public final ScanMarker settings;

    public VibrationHelper(Context context, EmptyListener settings) {
        this.settings = settings;
        // getSystemService with "vibrator" returns the Vibrator service. It is looked up once here
        // and reused by both methods.
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
    }

    /** Vibrates for 200 ms. */
    public final void vibrateShort() {
        this.settings.getClass();
        if (Boolean.valueOf(true)) {
            // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the device's default strength
            // is used.
            this.vibrator.vibrate(VibrationEffect.createOneShot(200L, -1));
        } else {
            this.vibrator.vibrate(200L);
        }
    }

    /** Vibrates for 300 ms. */
    public final void vibrateLong() {
        this.settings.getClass();
        if (Boolean.valueOf(true)) {
            this.vibrator.vibrate(VibrationEffect.createOneShot(300L, -1));
        } else {
            this.vibrator.vibrate(300L);
        }
    }
}
