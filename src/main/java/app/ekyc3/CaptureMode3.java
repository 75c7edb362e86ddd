package app.ekyc3;

public enum CaptureMode3 {

    FACE_FRONT(app.res.CardLayoutConstants.FACE_FRONT_ICON),
    MUSCLE(app.res.CardLayoutConstants.MUSCLE_ICON),
    FLASH(app.res.CardLayoutConstants.FLASH_ICON);

    public final int code;

    /**
     * code holds the icon resource constant for each mode.
     */
    CaptureMode3(int code) {
        this.code = code;
    }
}
