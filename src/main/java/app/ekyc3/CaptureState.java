/*
 * Mutable holder for one capture attempt: a result status and message, front, back and face
 * images, two text lines and scan progress. reset() returns it to the defaults so the object can
 * be reused.
 */
package app.ekyc3;

import android.graphics.Bitmap;

import app.result.ResultStatus;
import quality.QualityCondition;

public final class CaptureState implements CardSource {
    public static final ResultStatus DEFAULT_STATUS = ResultStatus.ERROR;
    public Bitmap backImage;
    public Bitmap faceImage;
    public Bitmap frontImage;
    public String message = "";
    public String primaryText;
    public QualityCondition scanProgress;
    public String secondaryText;
    public ResultStatus status = DEFAULT_STATUS;

    public CaptureState() {
    }

    /**
     * Clears every field except scanProgress, which keeps its last value across resets.
     */
    public final void reset() {
        this.status = DEFAULT_STATUS;
        this.message = "";
        this.frontImage = null;
        this.backImage = null;
        this.faceImage = null;
        this.primaryText = null;
        this.secondaryText = null;
    }
}
