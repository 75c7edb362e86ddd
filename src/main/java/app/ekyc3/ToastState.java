package app.ekyc3;

/**
 * What a guidance toast shows: its frame style and the title, message, subtitle and icon
 * resources (0 hides that part).
 */
public final class ToastState {
    public final OutlineStyle frameType;
    public final int titleResId;
    public final int messageResId;
    public final int subtitleResId;
    public final int iconResId;

    public ToastState(OutlineStyle frameType, int titleResId, int messageResId, int subtitleResId, int iconResId) {
        this.frameType = frameType;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.subtitleResId = subtitleResId;
        this.iconResId = iconResId;
    }
}
