package app.ekyc3;

public enum CardType2 {
    DRIVER_LICENCE(res.DrawableIds.driverLicenceIcon, res.CardLayoutConstants.driverLicenceName),
    MY_NUMBER_CARD(res.DrawableIds.myNumberCardIcon, res.CardLayoutConstants.myNumberCardName),
    RESIDENCE(res.DrawableIds.residenceCardIcon, res.CardLayoutConstants.residenceCardName),
    PERMANENT(res.DrawableIds.permanentCardIcon, res.CardLayoutConstants.residenceCardName),
    DRIVING_HISTORY_CARD(res.DrawableIds.driverLicenceIcon, res.CardLayoutConstants.drivingHistoryCardName);
    
    public final int labelId;
    public final int descriptionId;

    /**
     * labelId receives a drawable id and descriptionId a text constant. PERMANENT reuses the
     * residence-card name and DRIVING_HISTORY_CARD the licence icon.
     */
    private CardType2(int labelId2, int descriptionId2) {
        this.labelId = labelId2;
        this.descriptionId = descriptionId2;
    }
}
