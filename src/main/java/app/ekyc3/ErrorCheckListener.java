/*
 * Reports the result of a list of capture attempts to the wrapper's callback. It calls onError
 * with an ErrorCauseException when any attempt is in state 1, and onComplete otherwise.
 */
package app.ekyc3;

import java.util.ArrayList;

import asia.liquidinc.ekyc.repackage.ErrorCauseException;

/**
 * Reports a connection error if any item's attempt state matches 1,
 * otherwise reports completion.
 */
public final class ErrorCheckListener implements ResultCallback8 {

    public final ItemHolder2 source;

    public ErrorCheckListener(ItemHolder2 source) {
        this.source = source;
    }

    @Override
    public final void onResult(CompletionCallbackWrapper wrapper) {
        boolean hasCallError = false;
        // The loop does not stop at the first match. If only the second of three items matches,
        // onError is still called once. An empty list leaves the flag false, so it reports
        // completion.
        for (CaptureAttempt s : (ArrayList<CaptureAttempt>) this.source.items) {
            if (StateUtils.hasState(s.attempt, 1)) {
                hasCallError = true;
            }
        }

        if (hasCallError) {
            ErrorCauseException ece =
                    new ErrorCauseException("connecting error");
            wrapper.callback.onError(ece);
        } else {
            wrapper.callback.onComplete();
        }
    }

}
