/*
 * Enum of four card types, each holding a layout id, an icon drawable and a label id.
 */
package app.ekyc3;

import res.Drawables;
import res.ResourceIds;

public enum CardType 
{
    /**
     * All four entries share the same layout and label resource ids; only the icon differs.
     */
    DRIVER_LICENSE(ResourceIds.cardTypeLayout, Drawables.iconDriverLicense, ResourceIds.cardTypeLabel),
    MY_NUMBER_CARD(ResourceIds.cardTypeLayout, Drawables.iconMyNumberCard, ResourceIds.cardTypeLabel),
    RESIDENCE_CARD(ResourceIds.cardTypeLayout, Drawables.iconResidenceCard, ResourceIds.cardTypeLabel),
    PERMANENT(ResourceIds.cardTypeLayout, Drawables.iconPermanent, ResourceIds.cardTypeLabel);

    public final int layoutId;
    public final int iconId;
    public final int labelId;

    CardType(int layoutId, int iconId, int labelId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.labelId = labelId;
    }
}
