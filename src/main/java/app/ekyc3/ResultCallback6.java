package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * Receives one result, which is never null.
 */
public interface ResultCallback6<T> {
    void onResult(@NonNull T result);
}
