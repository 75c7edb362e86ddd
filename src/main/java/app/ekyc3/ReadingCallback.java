/*
 * Callback that receives each MynaReadingStep as reading moves through its steps.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public interface ReadingCallback {
    void onStep(@NonNull MynaReadingStep state);
}
