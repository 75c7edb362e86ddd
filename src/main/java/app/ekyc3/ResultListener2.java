package app.ekyc3;

/**
 * Single-method callback that receives a ChipGuideStep value.
 */
public interface ResultListener2 {

    void onResult(ChipGuideStep value);
}
