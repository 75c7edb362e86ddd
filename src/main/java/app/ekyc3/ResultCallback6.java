package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * Receives one card read result, which is never null.
 */
public interface ResultCallback6 {
    void onResult(@NonNull CardReadResult result);
}
