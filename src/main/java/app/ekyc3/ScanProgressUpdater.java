package app.ekyc3;

// 読み取り進捗を記録する。最初の値は別に保持する。

public final class ScanProgressUpdater implements VoidCallback {
    public final ChipScanController owner;
    public final int progress;

    public ScanProgressUpdater(ChipScanController owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void onEvent() {
        TokenStore progressState = owner.session.parser.wrappedData;
        // initialValue is written only while it is still 0. The first nonzero value sticks, but a
        // progress of 0 leaves it open for the next call.
        if (progressState.initialValue == 0) {
            progressState.initialValue = progress;
        }
        progressState.currentValue = progress;
    }
}
