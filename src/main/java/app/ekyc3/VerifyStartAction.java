package app.ekyc3;

public final class VerifyStartAction implements VoidCallback {

    public final ProcessCallback session;

    public VerifyStartAction(final ProcessCallback session) {
        this.session = session;
    }

    @Override
    public final void invoke() {
        // Only the step changes, and it changes to VERIFY_START.
        session.owner.flow.status.step =
                VerificationStep.VERIFY_START;
    }
}
