/*
 * Reports an activation outcome to a ModeListener. On error it logs the throwable under
 * "ActivateError" and passes an error ResultInfo from AppDependencies.toErrorInfo. On completion
 * it passes a SUCCESS result with code "SE00000".
 */
package app.ekyc3;

// アクティベーションの結果をコールバックへ通知する。

public final class ActivationCallbackImpl implements CompletionCallback {
    public final AppDependencies activation;
    public final app.model.ModeListener callback;


    public ActivationCallbackImpl(AppDependencies activation, app.model.ModeListener callback) {
        this.activation = activation;
        this.callback = callback;
    }

    @Override
    public final void onError(Throwable throwable) {
        // This cast requires activation.clock to be an AnalyticsLogger. Otherwise a
        // ClassCastException is thrown before the callback runs.
        AnalyticsLogger logger = (AnalyticsLogger) activation.clock;
        logger.logException("ActivateError", throwable);

        // Logging comes first, so the error is recorded before the listener sees it.
        app.result.ResultInfo info = AppDependencies.toErrorInfo(activation, throwable);
        callback.accept(info);
    }

    @Override
    public final void onComplete() {
        callback.accept(new app.result.ResultInfo(app.result.ResultStatus.SUCCESS, "SE00000"));
    }
}
