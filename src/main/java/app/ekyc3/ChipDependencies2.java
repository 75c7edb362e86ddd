/*
 * Immutable holder that groups a CardFrameChecker, a Repository and a ChipStatusReporter, so the
 * three can be handed on together; each field is set once in the constructor.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipDependencies2 {
    public final CardFrameChecker cardSession;
    public final Repository session;
    public final ChipStatusReporter cardReader;

    public ChipDependencies2(@NonNull CardFrameChecker cardSession,
                              @NonNull Repository session,
                              @NonNull ChipStatusReporter cardReader) {
        this.cardSession = cardSession;
        this.session = session;
        this.cardReader = cardReader;
    }
}
