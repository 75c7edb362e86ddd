/*
 * Lists the card kinds offered, each paired with a drawable resource id and a card-name resource
 * id.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum CardType2 {
    DRIVER_LICENCE(DrawableIds.driverLicenceIcon, CardLayoutConstants.driverLicenceName),
    MY_NUMBER_CARD(DrawableIds.myNumberCardIcon, CardLayoutConstants.myNumberCardName),
    RESIDENCE(DrawableIds.residenceCardIcon, CardLayoutConstants.residenceCardName),
    PERMANENT(DrawableIds.permanentCardIcon, CardLayoutConstants.residenceCardName),
    DRIVING_HISTORY_CARD(DrawableIds.driverLicenceIcon, CardLayoutConstants.drivingHistoryCardName);
    
    /**
     * Holds the DrawableIds value. PERMANENT shares the residence-card name, and
     * DRIVING_HISTORY_CARD shares the driver-licence icon.
     */
    public final int labelId;
    public final int descriptionId;

    private CardType2(int labelId2, int descriptionId2) {
        this.labelId = labelId2;
        this.descriptionId = descriptionId2;
    }
}
