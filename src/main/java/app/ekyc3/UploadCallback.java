/*
 * Updates queued entries whose source equals the held capture mode when an upload finishes.
 * Matching entries get position 2 on completion and 3 on error.
 */
package app.ekyc3;

import java.util.Objects;

public final class UploadCallback implements CompletionCallback {
    public final RequestProcessor owner;
    public final CaptureMode key;

    public UploadCallback(RequestProcessor requestProcessor, CaptureMode captureMode) {
        this.owner = requestProcessor;
        this.key = captureMode;
    }

    @Override // app.ekyc3.CompletionCallback
    public final void onComplete() {
        RequestProcessor requestProcessor = this.owner;
        ChipEntryList chipEntryList = requestProcessor.taskQueue;
        CaptureMode captureMode = this.key;
        // Every matching entry is updated, not only the first. With no match the list is left as
        // it was.
        for (int i = 0; i < chipEntryList.entries.size(); i++) {
            CursorState entry = (CursorState) chipEntryList.entries.get(i);
            // equals is called on the key, so entries with a null source never match and cause no
            // error.
            if (captureMode.equals(entry.source)) {
                entry.position = 2;
                chipEntryList.entries.set(i, entry);
            }
        }
    }

    @Override // app.ekyc3.CompletionCallback
    public final void onError(Throwable th) {
        Objects.toString(th);
        RequestProcessor requestProcessor = this.owner;
        ChipEntryList chipEntryList = requestProcessor.taskQueue;
        CaptureMode captureMode = this.key;
        for (int i = 0; i < chipEntryList.entries.size(); i++) {
            CursorState entry = (CursorState) chipEntryList.entries.get(i);
            if (captureMode.equals(entry.source)) {
                entry.position = 3;
                chipEntryList.entries.set(i, entry);
            }
        }
    }
}
