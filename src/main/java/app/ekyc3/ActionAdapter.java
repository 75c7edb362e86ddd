/*
 * Wraps one ChipAction so it can be passed wherever a ChipDataMarker2 is expected.
 */
package app.ekyc3;


public final class ActionAdapter implements ChipDataMarker2 {
    public final ChipAction action;

    public ActionAdapter(ChipAction action) {
        this.action = action;
    }
}
