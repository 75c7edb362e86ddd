/*
 * Runnable that reads a VerificationRequest from the fragment's arguments. It launches the
 * permission helper with the user hash and an optional session ID, then posts a DelegatingTask for
 * the fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class SessionLoaderTask implements Runnable {
    public final ChipIdentificationFragment2 fragment;

    public SessionLoaderTask(ChipIdentificationFragment2 chipIdentificationFragment) {
        this.fragment = chipIdentificationFragment;
    }

    @Override
    public final void run() {
        // requireArguments and requireActivity throw IllegalStateException when the fragment has
        // no arguments or is not attached.
        VerificationRequest oV2Request = BundleParser.fromBundle(this.fragment.requireArguments());

        String userHash = oV2Request.data;
        // sessionId stays null unless the request asks for a session and the stored pair exists
        // with its flag set.
        int useSession = Codes.toBoolean(oV2Request.toNativeMethod()) ? 1 : 0;

        String sessionId = null;
        if (useSession != 0) {
            StringFlagPair pair = this.fragment.sessionStore.config;
            if (pair != null && pair.flag) {
                sessionId = pair.value;
            }
        }

        this.fragment.permissionHelper.launch(this.fragment.requireActivity(), this.fragment.resultLauncher, userHash, sessionId);

        KycFlowPresenter kycFlowPresenter = this.fragment.presenter;

        AppScope appScope = kycFlowPresenter.scope;

        // Posted only after launch() returns. appScope must be a HandlerThreadRunner or the cast
        // throws.
        DelegatingTask delegatingTask = new DelegatingTask(kycFlowPresenter);

        ((HandlerThreadRunner) appScope).onStart(delegatingTask);
    }
}
