package app.ekyc3;

import androidx.annotation.Nullable;

/**
 * Mutable holder; sessionData stays null until someone assigns it.
 */
public final class SessionHolder5 {
    @Nullable
    public ProgressCounter sessionData;
}
