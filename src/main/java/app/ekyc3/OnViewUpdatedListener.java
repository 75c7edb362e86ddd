/*
 * Single-method callback that receives a ChipGuideStep through onResult.
 */
package app.ekyc3;

public interface OnViewUpdatedListener {

    void onResult(ChipGuideStep value);
}
