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
        // The preview is stopped first, ahead of logging and proceed().
        this.presenter.cameraView.stopPreview();

        CardReadPresenter presenter = this.presenter;
        SessionStateMachine sessionStateMachine = presenter.hub.serviceHolder.executor.state;

        DocumentType captureType = sessionStateMachine.request;
        ComplyStep stage = sessionStateMachine.camera;
        DocumentRequest request = sessionStateMachine.sessionInfo;
        CaptureCommand eventListener = presenter.eventSink;

        // エラーコードがあれば KPI イベントとして送信する
        int errorCode = StepCalculator.calculate(stage, captureType, request, null);
        ErrorInfo errorInfo;
        // Code 0 means nothing to report: no ErrorInfo is built and no KPI event is sent.
        if (errorCode != 0) {
            errorInfo = new ErrorInfo(16, errorCode, captureType);
        } else {
            errorInfo = null;
        }
        if (errorInfo != null) {
            NameValue2 nameValue2 = errorInfo.toResult(null);
            // eventListener must be an AnalyticsLogger, or the cast below throws.
            EventPayload payload = new EventPayload("eventId", errorInfo.buildCode(), nameValue2);
            ((AnalyticsLogger) eventListener).logKpi(payload);
        }

        // 検出結果を保存して次へ進む
        CaptureResults results = presenter.flow.results;
        // The completion flag and the result are stored before proceed(), so the next step sees
        // them.
        results.progress.state.completed = true;
        results.latest.value = this.detectionResult;
        presenter.proceed();
    }
}
