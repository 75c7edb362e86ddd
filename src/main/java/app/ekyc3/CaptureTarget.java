/*
 * Lists each capturable card side and pairs it with a layout code taken from CardLayoutConstants.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum CaptureTarget {
    DRIVER_LICENSE_FRONT(CardLayoutConstants.driverLicense),
    DRIVER_LICENSE_BACK(CardLayoutConstants.driverLicense),
    MY_NUMBER_CARD_FRONT(CardLayoutConstants.myNumberCard),
    RESIDENCE_CARD_FRONT(CardLayoutConstants.residenceCard),
    RESIDENCE_CARD_BACK(CardLayoutConstants.residenceCard),
    PERMANENT_FRONT(CardLayoutConstants.residenceCard),
    PERMANENT_BACK(CardLayoutConstants.residenceCard),
    DRIVING_HISTORY_CARD_FRONT(CardLayoutConstants.drivingHistoryCard),
    DRIVING_HISTORY_CARD_BACK(CardLayoutConstants.drivingHistoryCard);

    /**
     * Codes are shared, so a code alone does not identify the target: both residence card sides
     * and both permanent sides carry residenceCard.
     */
    public final int code;

    CaptureTarget(int i) {
        this.code = i;
    }
}
