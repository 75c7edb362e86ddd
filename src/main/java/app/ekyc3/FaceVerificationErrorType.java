/*
 * Catalog of error screens for face verification plus a network start-up failure. Each constant
 * bundles a title, message and button text id, a fourth value that is 0 or a secondary button text
 * id, and an icon drawable id.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum FaceVerificationErrorType {
    /**
     * Generic face verification failure. The first eleven constants share this title and the retry
     * button.
     */
    FACE_VERIFICATION_ERROR(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.faceVerificationErrorMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    /**
     * Liveness failure, with the same title and button and its own message.
     */
    FACE_VERIFICATION_LIVENESS_ERROR(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.faceLivenessErrorMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    /**
     * The eight passive-verification constants from here differ only in their message resource.
     */
    FACE_PASSIVE_VERIFICATION_ERROR_CLOSE(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorCloseMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_CROPPED(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorCroppedMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_CLOSE_TO_BORDER(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorCloseToBorderMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_SMALL(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorSmallMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_OCCLUDED(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorOccludedMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_MANY_FACES(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorManyFacesMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_ANGLE_TOO_LARGE(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorAngleTooLargeMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_PASSIVE_VERIFICATION_ERROR_LOW_QUALITY(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.passiveErrorLowQualityMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    /**
     * Same title and button as the others, with the undefined-error message.
     */
    FACE_VERIFICATION_ERROR_UNDEFINED(
            CardLayoutConstants.faceVerificationErrorTitle,
            CardLayoutConstants.faceVerificationErrorUndefinedMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    /**
     * The only constant with a nonzero fourth value: its secondary button text id, alongside its
     * own title, message and primary button.
     */
    NETWORK_ERROR_INIT(
            CardLayoutConstants.networkErrorInitTitle,
            CardLayoutConstants.networkErrorInitMessage,
            CardLayoutConstants.networkErrorButtonText,
            CardLayoutConstants.networkErrorSecondaryButtonText,
            DrawableIds.errorIcon),
    /**
     * Frame-out and muscle-timeout have their own titles but keep the retry button and 0 as the
     * fourth value.
     */
    FACE_FRAME_OUT(
            CardLayoutConstants.faceFrameOutTitle,
            CardLayoutConstants.faceFrameOutMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon),
    FACE_MUSCLE_TIMEOUT(
            CardLayoutConstants.faceMuscleTimeoutTitle,
            CardLayoutConstants.faceMuscleTimeoutMessage,
            CardLayoutConstants.retryButtonText,
            0,
            DrawableIds.errorIcon);

    public final int titleRes;
    public final int messageRes;
    public final int buttonRes;
    /**
     * Holds the fourth constructor value: 0 for every constant except NETWORK_ERROR_INIT, which
     * stores its secondary button text id here.
     */
    public final int level;
    /**
     * Holds the fifth constructor value, the error icon drawable id, which is the same for every
     * constant.
     */
    public final int category;

    /**
     * Arguments are stored as given, in the order title, message, button, fourth value, icon.
     */
    FaceVerificationErrorType(int titleRes, int messageRes, int buttonRes, int level, int category) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.buttonRes = buttonRes;
        this.level = level;
        this.category = category;
    }
}
