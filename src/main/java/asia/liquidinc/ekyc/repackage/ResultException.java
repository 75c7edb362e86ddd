package asia.liquidinc.ekyc.repackage;

import app.ekyc3.ChipFlowStep4;

public final class ResultException extends Exception {
    public final ChipFlowStep4 result;

    /**
     * Carries a ChipFlowStep4 result in place of a message or cause.
     */
    public ResultException(ChipFlowStep4 chipFlowStep4) {
        this.result = chipFlowStep4;
    }
}
