package asia.liquidinc.ekyc.repackage;

import app.ekyc3.ErrorCode;

public final class ResultException extends Exception {
    public final ErrorCode result;

    /**
     * Carries an ErrorCode result in place of a message or cause.
     */
    public ResultException(ErrorCode chipFlowStep4) {
        this.result = chipFlowStep4;
    }
}
