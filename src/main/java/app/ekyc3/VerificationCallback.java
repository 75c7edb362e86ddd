/*
 * Handles the asynchronous success or error of a verification step for the capture flow. Each path
 * sets the verifier state's isUploading flag to true, updates the verifier and reports to the scan
 * progress listener. When no listener is set, an EmptyCallback is used instead. An error or a
 * negative result ends in onCaptureFailed. Only a result whose hasValueOne is true stores its
 * DocumentResult and calls onCaptureDone.
 */
package app.ekyc3;

import java.util.Objects;

public final class VerificationCallback implements ErrorResultCallback {
    public final CapturePolicy flow;

    public VerificationCallback(CapturePolicy flow) {
        this.flow = flow;
    }

    @Override
    public final void onError(Throwable throwable) {
        Objects.toString(throwable);
        CapturePolicy flow = this.flow;
        ChipVerifier verifier = flow.verifier;
        verifier.state.isUploading = true;
        // The throwable is cast to Exception, so an Error passed here raises ClassCastException
        // before the verifier or listener is told.
        ErrorCode classify = ErrorClassifier.classify((Exception) throwable);
        verifier.onStateFailed(classify, throwable);
        ScanCallbacks callbacks = flow.scanState.progressListener;
        if (callbacks == null) {
            callbacks = new EmptyCallback();
        }
        callbacks.onCaptureFailed();
    }

    @Override
    public final void onSuccess(Object result) {
        // result must be a CodeFlagHolder; any other type fails this cast.
        CodeFlagHolder chipCodeFlag = (CodeFlagHolder) result;
        CapturePolicy flow = this.flow;
        ChipVerifier verifier = flow.verifier;
        verifier.state.isUploading = true;
        if (chipCodeFlag.hasValueOne()) {
            ResultHolder3 result1 = flow.result;
            // getClass() throws NullPointerException when values is null, so the DocumentResult is
            // stored only into an existing holder.
            result1.values.getClass();
            ResultHolder3 result2 = flow.result;
            DocumentResult chipCodeFlagValue = chipCodeFlag.flags;
            result2.values.fragment = chipCodeFlagValue;
            ScanCallbacks callbacks = flow.scanState.progressListener;
            if (callbacks == null) {
                callbacks = new EmptyCallback();
            }
            callbacks.onCaptureDone();
        } else {
            // Only the first message is examined. ["compare_front_diagonal", ...] gives
            // FRONT_AND_DIAGONAL_NOT_MATCH; any other first entry, or an empty array, gives
            // UNEXPECTED.
            String[] messages = chipCodeFlag.flags.other;
            if (messages.length > 0) {
                ErrorCode expectedResult = ErrorCode.UNEXPECTED;
                if (messages[0].equals("compare_front_diagonal")) {
                    expectedResult = ErrorCode.FRONT_AND_DIAGONAL_NOT_MATCH;
                }
                verifier = flow.verifier;
                verifier.onStateEntered(expectedResult);
                ScanCallbacks callbacks2 = flow.scanState.progressListener;
                if (callbacks2 == null) {
                    callbacks2 = new EmptyCallback();
                }
                callbacks2.onCaptureFailed();
            } else {
                ErrorCode expectedResult = ErrorCode.UNEXPECTED;
                verifier = flow.verifier;
                verifier.onStateEntered(expectedResult);
                ScanCallbacks callbacks3 = flow.scanState.progressListener;
                if (callbacks3 == null) {
                    callbacks3 = new EmptyCallback();
                }
                callbacks3.onCaptureFailed();
            }
        }
    }
}
