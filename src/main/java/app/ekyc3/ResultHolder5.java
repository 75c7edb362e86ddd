package app.ekyc3;

import androidx.annotation.Nullable;

/**
 * Mutable holder; result stays null until someone assigns it.
 */
public final class ResultHolder5 {
    @Nullable public StoredResult result;
}
