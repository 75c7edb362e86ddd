/*
 * On each event, sets the verification flow of the screen navigator, reached through the session's
 * owner, to VERIFY_START.
 */
package app.ekyc3;

public final class VerifyStartAction implements VoidCallback {

    public final ProcessCallback session;

    public VerifyStartAction(final ProcessCallback session) {
        this.session = session;
    }

    @Override
    public final void onEvent() {
        session.owner.screenNavigator.state.verificationFlow =
                CardCaptureStep.VERIFY_START;
    }
}
