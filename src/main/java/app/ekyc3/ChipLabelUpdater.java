package app.ekyc3;

import android.widget.TextView;

/**
 * Hook that updates the label text and visibility.
 * <p>
 * The fields are set by the caller before {@link #run()}.
 */
public final class ChipLabelUpdater implements Runnable {

    /** View to update. */
    public TextView label;

    /** Text and visibility to apply. */
    public FaceMessage model;

    public ChipLabelUpdater() {}

    /**
     * label and model must both be non-null when run() is called, otherwise it throws
     * NullPointerException.
     */
    @Override
    public final void run() {
        this.label.setText(this.model.messageId);
        this.label.setVisibility(this.model.visibility);
    }
}
