package app.ekyc3;

/**
 * Takes a ChipFlowStep3 and returns the ChipFlowStep3 to use in its place.
 */
public interface Interceptor2 {
    public ChipFlowStep3 intercept(ChipFlowStep3 chain);
}
