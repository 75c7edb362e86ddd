package app.ekyc3;

import java.util.ArrayList;

/**
 * items starts empty. callback and config are fixed at construction.
 */
public final class ScanState {
    public final RetryRecord callback;
    public final Lifecycle config;

    public final ArrayList items;

    public ScanState(RetryRecord retryRecord, Lifecycle resultHandler) {
        this.items = new ArrayList<>();
        this.callback = retryRecord;
        this.config = resultHandler;
    }
}
