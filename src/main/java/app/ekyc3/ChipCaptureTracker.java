/*
 * Holds a set of transition slots and some capture counters. It copies a bitmap and its rotation
 * into the start or end slot, chosen by a progress code and by whether the capture was verified.
 */
package app.ekyc3;

public final class ChipCaptureTracker {

    public TransitionHolder pathSet = new TransitionHolder();
    public double scale = 0.0;
    public int frameCount;
    public int retryCount;
    public int errorCount;

    /**
     * Progress 1 fills the start slot and progress 2 fills the end slot. Progress 3 hands the
     * verified flag to the holder's own transition. Values above 3 fall through the switch and
     * change nothing.
     */
    public final void selectPath(int progress, boolean verified) {
        TransitionHolder holder = null;
        switch (progress) {
            case 0:
                // Progress 0 is rejected with a NullPointerException.
                throw null;
            case 1:
                holder = this.pathSet;
                if (verified) {
                    // When verified, the current slot's bitmap wins if present; otherwise the
                    // alternate slot is used. Unverified captures always take the default slot.
                    if (holder.currentTransition.bitmap != null) {
                        holder.startTransition.setBitmap(holder.currentTransition.bitmap, holder.currentTransition.rotation);
                    } else {
                        holder.startTransition.setBitmap(holder.alternateTransition.bitmap, holder.alternateTransition.rotation);
                    }
                } else {
                    holder.startTransition.setBitmap(holder.defaultTransition.bitmap, holder.defaultTransition.rotation);
                }
                break;
            case 2:
                holder = this.pathSet;
                if (verified) {
                    // The end slot never looks at the current slot, only at the alternate or the
                    // default.
                    holder.endTransition.setBitmap(holder.alternateTransition.bitmap, holder.alternateTransition.rotation);
                } else {
                    holder.endTransition.setBitmap(holder.defaultTransition.bitmap, holder.defaultTransition.rotation);
                }
                break;
            case 3:
                holder = this.pathSet;
                holder.transition(verified);
                break;
        }
    }
}
