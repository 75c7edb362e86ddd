/*
 * Picks a reader listener from the card side and adds a CaptureAttempt to history. It then runs
 * the chip call built by the dispatcher, with a StatusCallback bound to this navigator and side.
 */
package app.ekyc3;

// 種別に応じたリスナーを選んで要求を発行し、履歴に記録する。

public final class ChipStepNavigator {
    public final FlowController2 cardSession;
    public final ChipCaptureTracker scanState;
    public final VerificationRequests dispatcher;
    public final ItemHolder2 history;
    public final ChipReaderListener guideLabel;
    public final ChipReaderListener pinLabel;
    public final ChipReaderListener explainLabel;
    public final ChipReaderListener sendLabel;

    public ChipStepNavigator(FlowController2 cardSession, ChipCaptureTracker scanState, AppScope guideLabel, AppScope pinLabel, AppScope explainLabel, AppScope sendLabel, VerificationRequests dispatcher, ItemHolder2 history) {
        this.cardSession = cardSession;
        this.scanState = scanState;
        this.guideLabel = guideLabel;
        this.pinLabel = pinLabel;
        this.explainLabel = explainLabel;
        this.sendLabel = sendLabel;
        this.dispatcher = dispatcher;
        this.history = history;
    }

    public final void navigate(ImageRotationState image, CardSide side) {
        // Ordinal 1 uses the explanation listener, 2 the PIN listener, and any other ordinal the
        // guide listener.
        ChipReaderListener chipAction = guideLabel;
        int ordinal = side.ordinal();
        if (ordinal == 1) {
            chipAction = explainLabel;
        } else if (ordinal == 2) {
            chipAction = pinLabel;
        }

        ItemHolder2 itemHolder2 = history;
        CaptureAttempt counterHolder2 = new CaptureAttempt(side);
        // The attempt is recorded before execute, so history holds it whatever the call's outcome.
        itemHolder2.items.add(counterHolder2);
        // sendLabel is passed on every call, whichever listener was chosen.
        ScheduledUpstream call3 = dispatcher.createChipCall(side, image, chipAction, sendLabel);
        call3.execute(new StatusCallback(this, side));
    }
}
