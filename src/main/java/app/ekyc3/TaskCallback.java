/*
 * Completion callback tied to one CardSide. It marks every queued CaptureAttempt from that side in
 * the owner's queue: errors set attempt to 3, completion sets it to 2. Attempts from other sides
 * are left as they are.
 */
package app.ekyc3;

import java.util.Objects;

public final class TaskCallback implements CompletionCallback {

    public final CaptureDispatcher owner;

    public final CardSide key;

    public TaskCallback(CaptureDispatcher owner, CardSide key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onError(Throwable error) {
        Objects.toString(error);
        ItemHolder2 items = owner.queue;
        CardSide key = this.key;
        for (int i = 0; i < items.items.size(); i++) {
            CaptureAttempt item = (CaptureAttempt) items.items.get(i);
            // key must be non-null or equals throws. An item whose source is null never matches.
            if (key.equals(item.source)) {
                item.attempt = 3;
                // Writes the same object back at index i, so the list's size and order stay
                // unchanged.
                items.items.set(i, item);
            }
        }
    }

    @Override
    public final void onComplete() {
        ItemHolder2 items = owner.queue;
        CardSide key = this.key;
        for (int i = 0; i < items.items.size(); i++) {
            CaptureAttempt item = (CaptureAttempt) items.items.get(i);
            if (key.equals(item.source)) {
                item.attempt = 2;
                items.items.set(i, item);
            }
        }
    }
}
