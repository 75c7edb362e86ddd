/*
 * Single-method listener handed a ChipGuideStep through onResult.
 */
package app.ekyc3;

public interface ResultCallback {
    void onResult(ChipGuideStep step);
}
