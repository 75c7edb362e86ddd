/*
 * Holds the parsed verification outcome as built by DocumentApiClient.fetchVerificationResult:
 * per-check results, their validity flags, passive results, a passive score and the other message
 * list. Boxed fields are null when the reply left the value out, sent JSON null or used another
 * type. The two validity flags are plain booleans and cannot be null. Getters cover the first six
 * fields; idDocPassiveResult, idDocPassiveScore and other are read through their public fields.
 */
package app.ekyc3;

public final class DocumentResult {
    /**
     * Stored and returned by getResultCodes as the same array, so a change made through one
     * reference shows up in the other.
     */
    public final int[] resultCodes;
    public final Integer selfieIdDocResult;
    public final boolean selfieIdDocResultValid;
    public final Integer selfieMotionResult;
    public final boolean selfieMotionResultValid;
    public final Boolean selfiePassiveResult;
    public final Boolean idDocPassiveResult;
    public final Double idDocPassiveScore;
    /**
     * fetchVerificationResult always creates this array, possibly empty. VerificationCallback
     * inspects only its first entry.
     */
    public final String[] other;

    public DocumentResult(
            int[] resultCodes,
            Integer selfieIdDocResult, boolean selfieIdDocResultValid,
            Integer selfieMotionResult, boolean selfieMotionResultValid,
            Boolean selfiePassiveResult,
            Boolean idDocPassiveResult, Double idDocPassiveScore,
            String[] other) {
        this.resultCodes = resultCodes;
        this.selfieIdDocResult = selfieIdDocResult;
        this.selfieIdDocResultValid = selfieIdDocResultValid;
        this.selfieMotionResult = selfieMotionResult;
        this.selfieMotionResultValid = selfieMotionResultValid;
        this.selfiePassiveResult = selfiePassiveResult;
        this.idDocPassiveResult = idDocPassiveResult;
        this.idDocPassiveScore = idDocPassiveScore;
        this.other = other;
    }

    public final int[] getResultCodes() {
        return this.resultCodes;
    }

    public final Integer getSelfieIdDocResult() {
        return this.selfieIdDocResult;
    }

    public final boolean isSelfieIdDocResultValid() {
        return this.selfieIdDocResultValid;
    }

    public final Integer getSelfieMotionResult() {
        return this.selfieMotionResult;
    }

    public final boolean isSelfieMotionResultValid() {
        return this.selfieMotionResultValid;
    }

    public final Boolean getSelfiePassiveResult() {
        return this.selfiePassiveResult;
    }
}
