/*
 * Lazily builds one shared ReadContext around a new LockHolder and returns that instance on later
 * calls.
 */
package app.ekyc3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ReaderSingleton {
    @Nullable
    public static ReadContext instance;

    @NonNull
    public static ReadContext getInstance() {
        if (instance == null) {
            instance = new ReadContext(new LockHolder());
        }
        return instance;
    }
}
