/*
 * bindResult casts the delegate to PositionKind, throwing ClassCastException for any other type,
 * and wraps it as request.step.
 */
package app.ekyc3;

public final class ChipRequestAdapter {
    public final StepState request = new StepState();

    public ChipRequestAdapter(CaptureCommand command) {
    }

    public final void bindResult(ChipDelegate delegate) {
        PositionKind repository = (PositionKind) delegate;
        request.step = new ProviderHolder(repository);
    }
}
