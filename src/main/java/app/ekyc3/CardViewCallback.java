package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

/**
 * View-updated listener of the My Number card view: lets the step updater reach the chip screen.
 */
public final class CardViewCallback implements ResultMarker {
    public final ChipIdentificationFragment owner;

    public CardViewCallback(ChipIdentificationFragment owner) {
        this.owner = owner;
    }
}
