/*
 * Completion callback for one card side's capture request in the chip step navigator. It marks
 * every matching history entry's attempt as 2 when the request completes and 3 when it fails.
 * Entries are matched by equality of their source with the stored card side, and entries for other
 * sides keep their attempt value.
 */
package app.ekyc3;

import java.util.Objects;

public final class StatusCallback implements CompletionCallback {
    public final ChipStepNavigator owner;
    public final CardSide requestKey;

    public StatusCallback(ChipStepNavigator chipStepNavigator, CardSide requestKey) {
        this.owner = chipStepNavigator;
        this.requestKey = requestKey;
    }

    @Override // app.ekyc3.CompletionCallback
    public final void onError(Throwable error) {
        Objects.toString(error);
        ChipStepNavigator chipStepNavigator = this.owner;
        ItemHolder2 itemHolder2 = chipStepNavigator.history;
        CardSide requestKey = this.requestKey;
        itemHolder2.getClass();
        // Sets the attempt status of every history entry for this card side.
        for (int i = 0; i < itemHolder2.items.size(); i++) {
            CaptureAttempt counterHolder2 = (CaptureAttempt) itemHolder2.items.get(i);
            // requestKey must be non-null, since equals is called on it; entries whose source is
            // null simply do not match.
            if (requestKey.equals(counterHolder2.source)) {
                counterHolder2.attempt = 3;
                itemHolder2.items.set(i, counterHolder2);
            }
        }
    }

    @Override // app.ekyc3.CompletionCallback
    public final void onComplete() {
        ChipStepNavigator chipStepNavigator = this.owner;
        ItemHolder2 itemHolder2 = chipStepNavigator.history;
        CardSide requestKey = this.requestKey;
        itemHolder2.getClass();
        for (int i = 0; i < itemHolder2.items.size(); i++) {
            CaptureAttempt counterHolder2 = (CaptureAttempt) itemHolder2.items.get(i);
            if (requestKey.equals(counterHolder2.source)) {
                // Unlike onError, which writes 3, completion writes 2; if no entry matches, the
                // history is left unchanged.
                counterHolder2.attempt = 2;
                itemHolder2.items.set(i, counterHolder2);
            }
        }
    }
}
