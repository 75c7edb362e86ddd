/*
 * Callback that stores a crop rectangle on the session's request builder when it fires. It then
 * advances the flow step runner, but only if the capture timer reports that it is awaiting a
 * capture.
 */
package app.ekyc3;

public final class CropTask implements VoidCallback {

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    public final ChipScanController owner;

    public CropTask(ChipScanController owner, int left, int top, int right, int bottom) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void onEvent() {
        // The rectangle replaces the builder's second field as a new FrameRect built from left,
        // top, right and bottom, in that order.
        SessionHolder holder = owner.session.reader;
        int l = left;
        int t = top;
        int r = right;
        int b = bottom;
        RequestBuilder2 builder = holder.session;
        // getClass() throws NullPointerException on a null builder before any rectangle is stored.
        builder.getClass();
        builder.second = new FrameRect(l, t, r, b);
        boolean enabled = owner.session.scheduler.state.state.timer.isAwaitingCapture();
        // The capture step advances only while it waits for the frame (step 3).
        if (enabled) {
            // This fails fast on a null scheduler before the step runner is advanced.
            owner.scheduler.getClass();
            FlowStepRunner timer = owner.session.storage;
            timer.advance();
        }
    }
}
