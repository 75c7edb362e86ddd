/*
 * Callback that closes out a detection step on a CardReadPresenter. It advances the navigator and
 * reads the current step, document type and request from the session state machine. StepCalculator
 * turns these into an error code, and a nonzero code is logged as a KPI event. It then stores the
 * detection result and refreshes the UI.
 */
package app.ekyc3;

public final class DetectionResultHandler implements VoidCallback {
    public final CardReadPresenter presenter;
    public final BaseRequest detectionResult;

    public DetectionResultHandler(CardReadPresenter cardReadPresenter, BaseRequest detectionResult) {
        this.presenter = cardReadPresenter;
        this.detectionResult = detectionResult;
    }

    @Override
    public final void onEvent() {
        // The reading dialog is dismissed first, ahead of logging and refreshUi().
        this.presenter.navigator.onNext();

        CardReadPresenter presenter = this.presenter;
        SessionStateMachine sessionStateMachine = presenter.hub.serviceHolder.executor.state;

        DocumentType captureType = sessionStateMachine.request;
        ComplyStep stage = sessionStateMachine.camera;
        DocumentRequest request = sessionStateMachine.sessionInfo;
        CaptureCommand eventListener = presenter.eventSink;

        // エラーコードがあれば KPI イベントとして送信する
        int errorCode = StepCalculator.calculate(stage, captureType, request, null);
        ErrorInfo errorInfo;
        // Zero means no error and nothing is logged. Any other code is wrapped with the fixed
        // value 16 and the document type.
        if (errorCode != 0) {
            errorInfo = new ErrorInfo(16, errorCode, captureType);
        } else {
            errorInfo = null;
        }
        if (errorInfo != null) {
            NameValue2 nameValue2 = errorInfo.toResult(null);
            // The next line casts eventSink to AnalyticsLogger, which throws ClassCastException if
            // the sink is some other CaptureCommand.
            EventPayload payload = new EventPayload("eventId", errorInfo.buildCode(), nameValue2);
            ((AnalyticsLogger) eventListener).logKpi(payload);
        }

        // 検出結果を保存して次へ進む
        StateBundle results = presenter.hub.stateBundle;
        // The completion flag and the result are stored before refreshUi(), so the next step sees
        // them.
        results.source.state.captureDuringFlag = true;
        results.store.frame = this.detectionResult;
        presenter.refreshUi();
    }
}
