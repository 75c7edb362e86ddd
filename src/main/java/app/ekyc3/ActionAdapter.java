package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAction;

/**
 * Holds one ChipAction that is fixed at construction.
 */
public final class ActionAdapter implements ChipDataMarker2 {
    public final ChipAction action;

    public ActionAdapter(ChipAction action) {
        this.action = action;
    }
}
