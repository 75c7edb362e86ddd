/*
 * Holds one SelfieResultHolder, created when the state object is constructed, so the field is
 * never null at first.
 */
package app.ekyc3;

public final class ChipFormState {
    public SelfieResultHolder validator = new SelfieResultHolder();
}
