/*
 * Starts document verification from integer codes, but only when the second state machine is in
 * phase 1. It turns the codes into a ComplyStep and a DocumentType, records them on the shared
 * state along with the request and flags, then gives a FlowStarter2 to the result presenter's
 * dispatcher. On any caught failure it records an error code on the same state and refreshes the
 * screen instead.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ImageMessageException;
import asia.liquidinc.ekyc.repackage.ResultException;

public final class DocumentVerifyTask implements VoidCallback {

    public final CardReadPresenter session;
    public final int documentType;
    public final int verificationMethod;
    public final DocumentRequest config;
    public final boolean autoRetry;

    public DocumentVerifyTask(
            CardReadPresenter session,
            int documentType,
            int verificationMethod,
            DocumentRequest config,
            boolean autoRetry
    ) {
        this.session = session;
        this.documentType = documentType;
        this.verificationMethod = verificationMethod;
        this.config = config;
        this.autoRetry = autoRetry;
    }

    @Override
    public final void onEvent() {
        CaptureBundle bundle = session.hub.captureBundle;
        int stage = documentType;
        int stepCode = verificationMethod;
        DocumentRequest request = config;
        boolean autoRetryFlag = autoRetry;

        // In any phase other than 1 it returns without touching the state.
        if (bundle.second.state.phase != 1) {
            return;
        }

        try {
            ComplyStep complyStep;
            complyStep = ComplyStep.fromCode(stepCode);
            DocumentType documentType;
            documentType = DocumentType.fromOrdinal(stage);
            // A true result from DocumentValidator.isAccepted throws ImageMessageException. The
            // first catch turns it into INVALID_FUNCTION_ARGUMENT.
            if (DocumentValidator.isAccepted(documentType, complyStep)) {
                ImageMessageException e = new ImageMessageException(
                        "invalid verification method : " + complyStep +
                                ", document type : " + documentType
                );
                throw e;
            }
            // request and camera are written before validateInput runs. If validateInput throws,
            // both stay set while the error is recorded.
            bundle.second.state.request = documentType;
            bundle.second.state.camera = complyStep;
            bundle.second.validateInput(request);
            // isPaused takes the autoRetry flag, and canStartCapture is enabled so the started
            // flow can capture.
            bundle.second.state.isPaused = autoRetryFlag;
            bundle.second.state.canStartCapture = true;

            CardReadPresenter presenter;
            presenter = bundle.first.resultPresenter;
            presenter.dispatcher.onStart(new FlowStarter2(presenter));
        } catch (ImageMessageException | IllegalStateException e) {
            // Both ImageMessageException and IllegalStateException are reported as
            // INVALID_FUNCTION_ARGUMENT, and the presenter redraws from the updated state.
            bundle.second.onStateEntered(ErrorCode.INVALID_FUNCTION_ARGUMENT);
            CardReadPresenter presenter;
            presenter = bundle.first.resultPresenter;
            presenter.updateScreen(bundle.second.state);
        } catch (ResultException e) {
            // A ResultException brings its own result code, which is recorded as is.
            bundle.second.onStateEntered(e.result);
            CardReadPresenter presenter;
            presenter = bundle.first.resultPresenter;
            presenter.updateScreen(bundle.second.state);
        }
    }
}
