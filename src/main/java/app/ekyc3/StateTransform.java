/*
 * Contract for turning one card capture step into another.
 */
package app.ekyc3;

public interface StateTransform {
    CardCaptureStep transform(CardCaptureStep state);
}
