/*
 * Lists the capture and network failures shown to the user, each constant carrying five resource
 * ints: title, message, action label, a fourth value and a drawable. All nine capture constants
 * share one title, the retake label, a fourth value of 0 and the error icon, and differ only in
 * their message. NETWORK_ERROR alone has its own title and message, the retry label and a non-zero
 * fourth value.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum CaptureErrorType {
    FRONT_AND_DIAGONAL_NOT_MATCH(CardLayoutConstants.capture_error_title, CardLayoutConstants.front_diagonal_mismatch_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    NO_FACE_DETECTED(CardLayoutConstants.capture_error_title, CardLayoutConstants.no_face_detected_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_CLOSE(CardLayoutConstants.capture_error_title, CardLayoutConstants.document_too_close_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_CROPPED(CardLayoutConstants.capture_error_title, CardLayoutConstants.document_cropped_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_SMALL(CardLayoutConstants.capture_error_title, CardLayoutConstants.document_too_small_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_OCCLUDED(CardLayoutConstants.capture_error_title, CardLayoutConstants.document_occluded_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_MANY_DOCUMENTS(CardLayoutConstants.capture_error_title, CardLayoutConstants.many_documents_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_LOW_QUALITY(CardLayoutConstants.capture_error_title, CardLayoutConstants.low_quality_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    DOCUMENT_QUALITY_UNDEFINED(CardLayoutConstants.capture_error_title, CardLayoutConstants.quality_undefined_message, CardLayoutConstants.retake_button, 0, DrawableIds.error_icon),
    NETWORK_ERROR(CardLayoutConstants.network_error_title, CardLayoutConstants.network_error_message, CardLayoutConstants.retry_button, CardLayoutConstants.cancel_button, DrawableIds.error_icon);

    public final int titleId;
    public final int messageId;
    public final int actionId;
    /**
     * Zero for every constant except NETWORK_ERROR, which stores CardLayoutConstants.cancel_button
     * here.
     */
    public final int retryCount;
    /**
     * Set to DrawableIds.error_icon by all ten constants.
     */
    public final int type;

    /**
     * Arguments map in order to titleId, messageId, actionId, retryCount and type, and each
     * constant sets them only once.
     */
    private CaptureErrorType(int a, int b, int c, int d, int e) {
        this.titleId = a;
        this.messageId = b;
        this.actionId = c;
        this.retryCount = d;
        this.type = e;
    }
}
