/*
 * Starts a verification request when an event arrives. It first tells the navigator to retry. It
 * then builds a RequestCallback from the helper's API info, the session's document type and two
 * levels derived from the session's step and request. Without API info, it records NO_API_INFO and
 * cancels through the result presenter instead. The request runs through a MessageForwarder chain
 * with the helper's success and failure listeners, and completion goes to an AuthResultCallback
 * bound to the helper.
 */
package app.ekyc3;

public final class FlowStarter2 implements VoidCallback {

    public final CardReadPresenter flow;

    public FlowStarter2(CardReadPresenter presenter) {
        this.flow = presenter;
    }

    @Override
    public final void onEvent() {
        this.flow.navigator.onRetry();
        RequestHelper result = this.flow.hub.requestHelper;
        ChipVerifier verifier = result.verifier;
        SessionStateMachine machine = verifier.state;
        DocumentType documentType = machine.request;
        CodeLabel validateResult = result.apiInfoHolder.codeLabel;
        // Missing API info ends the flow here: the verifier records NO_API_INFO, the result
        // presenter's navigator cancels, and the screen is redrawn from the current machine.
        if (validateResult == null) {
            verifier.onStateEntered(ErrorCode.NO_API_INFO);
            CardReadPresenter cardReadPresenter = result.owner.resultPresenter;
            cardReadPresenter.navigator.onCancel3();
            cardReadPresenter.updateScreen(machine);
            return;
        }
        // Both values stay 0 when no branch below matches, as when the step is null or an ordinal
        // has no case.
        int permissionState = 0;
        int useDebugApi = 0;
        ComplyStep complyStep = machine.camera;
        DocumentRequest sessionRequest = machine.sessionInfo;
        // Derives both request levels from the session's step and request
        if (sessionRequest == null && complyStep != null) {
            // Step ordinals 0 to 4 each set a pair. For example, ordinal 3 gives permissionState 1
            // and useDebugApi 4.
            switch (complyStep.ordinal()) {
                case 0:
                    permissionState = 1;
                    useDebugApi = 2;
                    break;
                case 1:
                    permissionState = 2;
                    useDebugApi = 2;
                    break;
                case 2:
                    permissionState = 1;
                    useDebugApi = 3;
                    break;
                case 3:
                    permissionState = 1;
                    useDebugApi = 4;
                    break;
                case 4:
                    permissionState = 2;
                    useDebugApi = 3;
                    break;
            }
        } else if (sessionRequest != null && !sessionRequest.useChip && complyStep != null) {
            // For a request without chip use, only step ordinals 0 and 2 set values, both with
            // permissionState 3.
            switch (complyStep.ordinal()) {
                case 0:
                    permissionState = 3;
                    useDebugApi = 2;
                    break;
                case 2:
                    permissionState = 3;
                    useDebugApi = 3;
                    break;
            }
        } else if (sessionRequest != null && sessionRequest.useChip && complyStep != null && complyStep.ordinal() == 2) {
            // A chip request reaches here only at step ordinal 2.
            permissionState = 4;
            useDebugApi = 3;
        }
        VerificationRequests requests = result.requests;
        ChipReaderListener successCallback = result.successCallback;
        ChipReaderListener failureCallback = result.failureCallback;
        // getClass only dereferences requests, so a null requests throws NullPointerException
        // before anything is built.
        requests.getClass();
        RequestCallback requestCallback = new RequestCallback(requests, validateResult, useDebugApi, documentType, permissionState);
        // Chains the request callback, the success poller and the failure operation, then executes
        // with a callback bound to this helper.
        new MessageForwarder(requestCallback).createPoller(successCallback).createOperation(failureCallback).execute(new AuthResultCallback(result));
    }
}
