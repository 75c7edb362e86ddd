/*
 * Lists the residence-card and permanent-card number segments. Each pairs a layout type, a
 * drawable id and a length resource id taken from the resource constants.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum CardFieldPart {
    /**
     * Prefix and number parts both use numberLength, and only the suffix parts use suffixLength.
     */
    RESIDENCE_CARD_PREFIX(CardLayoutConstants.cardPrefix, DrawableIds.residenceCardPrefix, CardLayoutConstants.numberLength),
    RESIDENCE_CARD_NUMBER(CardLayoutConstants.cardNumber, DrawableIds.residenceCardNumber, CardLayoutConstants.numberLength),
    RESIDENCE_CARD_SUFFIX(CardLayoutConstants.cardSuffix, DrawableIds.residenceCardSuffix, CardLayoutConstants.suffixLength),
    PERMANENT_PREFIX(CardLayoutConstants.cardPrefix, DrawableIds.permanentPrefix, CardLayoutConstants.numberLength),
    PERMANENT_NUMBER(CardLayoutConstants.cardNumber, DrawableIds.permanentNumber, CardLayoutConstants.numberLength),
    PERMANENT_SUFFIX(CardLayoutConstants.cardSuffix, DrawableIds.permanentSuffix, CardLayoutConstants.suffixLength),
    /**
     * END carries 0 for type, label and length, values not taken from the resource constants.
     */
    END(0, 0, 0);

    public final int type;
    public final int labelId;
    public final int lengthId;

    CardFieldPart(int type, int labelId, int lengthId) {
        this.type = type;
        this.labelId = labelId;
        this.lengthId = lengthId;
    }
}
