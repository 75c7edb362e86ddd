/*
 * Lists guide states. Each one pairs a FaceGuideConfig icon constant with a muscle flag and a
 * success flag. Only MUSCLE_OK and FLASH_OK are successes. No flash state sets the muscle flag,
 * and FLASH_ANIMATION uses the same icon as OFF.
 */
package app.ekyc3;

import res.FaceGuideConfig;


public enum CaptureGuideState {
    OFF(FaceGuideConfig.ICON_OFF, false, false),
    ON(FaceGuideConfig.ICON_ON, false, false),
    OK(FaceGuideConfig.ICON_OK, false, false),
    MUSCLE_OFF(FaceGuideConfig.ICON_OFF, true, false),
    MUSCLE_ON(FaceGuideConfig.ICON_ON, true, false),
    MUSCLE_OK(FaceGuideConfig.ICON_OK, true, true),
    FLASH_ANIMATION(FaceGuideConfig.ICON_OFF, false, false),
    FLASH_OFF(FaceGuideConfig.ICON_OFF, false, false),
    FLASH_ON(FaceGuideConfig.ICON_ON, false, false),
    FLASH_OK(FaceGuideConfig.ICON_OK, false, true);

    /**
     * Holds the FaceGuideConfig ICON_ constant passed in for each state.
     */
    public final int messageRes;
    public final boolean isMuscle;
    public final boolean isSuccess;

    private CaptureGuideState(int messageRes, boolean isMuscle, boolean isSuccess) {
        this.messageRes = messageRes;
        this.isMuscle = isMuscle;
        this.isSuccess = isSuccess;
    }
}
