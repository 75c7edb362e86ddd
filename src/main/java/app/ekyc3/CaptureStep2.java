/*
 * Lists each step of a guided capture screen, pairing a title, message, icon and visibility value
 * with the guide state to show. Every step shares the same title. The face-front, muscle and flash
 * groups each share a message and icon and differ only in guide state.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum CaptureStep2 {
    FACE_FRONT_OFF(CardLayoutConstants.captureTitle, CardLayoutConstants.faceFrontMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.OFF),
    FACE_FRONT_ON(CardLayoutConstants.captureTitle, CardLayoutConstants.faceFrontMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.ON),
    FACE_FRONT_OK(CardLayoutConstants.captureTitle, CardLayoutConstants.faceFrontMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.OK),
    MUSCLE_OFF(CardLayoutConstants.captureTitle, CardLayoutConstants.muscleMessage, CardLayoutConstants.muscleIcon, 0, CaptureGuideState.MUSCLE_OFF),
    MUSCLE_ON(CardLayoutConstants.captureTitle, CardLayoutConstants.muscleMessage, CardLayoutConstants.muscleIcon, 0, CaptureGuideState.MUSCLE_ON),
    MUSCLE_OK(CardLayoutConstants.captureTitle, CardLayoutConstants.muscleMessage, CardLayoutConstants.muscleIcon, 0, CaptureGuideState.MUSCLE_OK),
    FLASH_ANIMATION(CardLayoutConstants.captureTitle, CardLayoutConstants.flashMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.FLASH_ANIMATION),
    FLASH_OFF(CardLayoutConstants.captureTitle, CardLayoutConstants.flashMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.FLASH_OFF),
    FLASH_ON(CardLayoutConstants.captureTitle, CardLayoutConstants.flashMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.FLASH_ON),
    FLASH_OK(CardLayoutConstants.captureTitle, CardLayoutConstants.flashMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.FLASH_OK),
    /**
     * COMPLETE carries exactly the same values as FLASH_OK, so only the constant itself tells them
     * apart.
     */
    COMPLETE(CardLayoutConstants.captureTitle, CardLayoutConstants.flashMessage, CardLayoutConstants.frontIcon, 8, CaptureGuideState.FLASH_OK);
    
    public final int iconRes;
    public final int messageRes;
    public final CaptureGuideState state;
    public final int titleRes;
    /**
     * Holds 0 for the three muscle steps and 8 for all others, the values of View.VISIBLE and
     * View.GONE.
     */
    public final int visibility;

    CaptureStep2(int titleRes, int messageRes, int iconRes, int visibility, CaptureGuideState captureGuideState) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.iconRes = iconRes;
        this.visibility = visibility;
        this.state = captureGuideState;
    }
}
