/*
 * Three capture modes, each carrying as code the CardLayoutConstants icon value given in its
 * constructor.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum CaptureMode3 {

    FACE_FRONT(CardLayoutConstants.FACE_FRONT_ICON),
    MUSCLE(CardLayoutConstants.MUSCLE_ICON),
    FLASH(CardLayoutConstants.FLASH_ICON);

    public final int code;

    CaptureMode3(int code) {
        this.code = code;
    }
}
