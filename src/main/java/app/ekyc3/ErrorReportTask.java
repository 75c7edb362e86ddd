/*
 * Records a step's outcome and logs a KPI event. A held error is reported through onStepFailed,
 * and otherwise onStepChanged is called. Then an EventPayload is built whose value appends the
 * config callback code through LogCodeFormatter, together with a name parameter whose value is
 * null.
 */
package app.ekyc3;

public final class ErrorReportTask implements VoidCallback {
  public final ChipNavigator controller;
  public final Exception error;
  public final VerificationError step;

  public ErrorReportTask(ChipNavigator controller, Exception error, VerificationError step) {
    this.controller = controller;
    this.error = error;
    this.step = step;
  }

  @Override
  public final void onEvent() {
    Exception error = this.error;
    if (error != null) {
      controller.holder.state.onStepFailed(this.step, error);
    } else {
      controller.holder.state.onStepChanged(this.step);
    }

    VerificationStarter verificationStarter = controller.holder;
    CaptureCommand featureTracker = verificationStarter.tracker;
    BoolTaskPair config = verificationStarter.config;
    String paramName;
    // The key is a constant, so paramName only changes if StateUtils.ordinal changes. The
    // parameter value is always null.
    int paramKey = 2;
    switch (StateUtils.ordinal(paramKey)) {
      case 3: {
        paramName = "errorCode";
        break;
      }

      case 19: {
        paramName = "error";
        break;
      }

      default: {
        paramName = null;
        break;
      }
    }

    NameValue2 param =
        new NameValue2(paramName, null);

    // featureTracker must be an AnalyticsLogger, or this cast throws before anything is logged.
    EventPayload event = new EventPayload("eventId",
        LogCodeFormatter.appendCode(2, new StringBuilder().append(config.callback.code)),
        param);

    ((AnalyticsLogger) featureTracker).logKpi(event);
  }
}
