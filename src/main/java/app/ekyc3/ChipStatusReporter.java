/*
 * Records chip reading progress and errors in a ChipReadingState and forwards some error steps to
 * the analytics sink. Each step change or failure replaces state.error with a new CardDataState.
 * markReady and markDone set the started and completed flags.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipStatusReporter {
    public final Placeholder logger;
    public final CaptureCommand sink;
    /**
     * Starts as a fresh ChipReadingState, and each step event overwrites its error.
     */
    public ChipReadingState state;
    public ExceptionMapper session;

    public ChipStatusReporter(
            @NonNull final Placeholder logger,
            @NonNull final CaptureCommand sink) {
        this.state = new ChipReadingState();
        this.logger = logger;
        this.sink = sink;
    }

    /**
     * newStep must be a VerificationError. Only ordinals 17 to 30 are logged, and these depend on
     * declaration order, so reordering that enum changes which steps reach the sink. In that range
     * the sink must be an AnalyticsLogger.
     */
    public void onStepChanged(@NonNull final ChipDelegate newStep) {
        VerificationError error = (VerificationError) newStep;
        state.error = new CardDataState(error);
        switch (error.ordinal()) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                ((AnalyticsLogger) sink).logWithValue(error.name(), "");
                break;
            default:
                break;
        }
    }

    /**
     * newStep must be a VerificationError. When the throwable is a StringSource, its two values
     * become the error's text and hint.
     */
    public void onStepFailed(@NonNull final ChipDelegate newStep, @NonNull final Throwable e) {
        VerificationError error = (VerificationError) newStep;
        CardDataState errorState = new CardDataState(error);
        if (e instanceof StringSource) {
            errorState.text = ((StringSource) e).getFirstValue();
            errorState.hint = ((StringSource) e).getSecondValue();
        }
        state.error = errorState;

        // Uses the same ordinal range, 17 to 30, as onStepChanged, and here the exception itself
        // is logged along with the step name.
        switch (error.ordinal()) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                ((AnalyticsLogger) sink).logException(error.name(), e);
                break;
            default:
                break;
        }
    }

    public void markReady() {
        this.state.started = true;
    }

    public void markDone() {
        this.state.completed = true;
    }
}
