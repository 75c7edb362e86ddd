/*
 * Pairs a ClientLogSender and a DeviceInfoJson, set once, with a raw item list created empty for
 * each instance.
 */
package app.ekyc3;

import java.util.ArrayList;

public final class ScanState {
    public final ClientLogSender callback;
    public final DeviceInfoJson config;

    public final ArrayList items;

    public ScanState(ClientLogSender retryRecord, DeviceInfoJson resultHandler) {
        this.items = new ArrayList<>();
        this.callback = retryRecord;
        this.config = resultHandler;
    }
}
