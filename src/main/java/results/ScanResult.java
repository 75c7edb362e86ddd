package results;

/**
 * Quality part of a verification result: the selfie-to-document level, the motion match and the
 * passive flag. A part is null when the server gave no valid value for it.
 */
public final class ScanResult {
    public final LevelResult selfieIdDocResult;
    public final MatchResult selfieMotionResult;
    public final FlagResult selfiePassiveResult;

    public ScanResult(LevelResult selfieIdDocResult, MatchResult selfieMotionResult, FlagResult selfiePassiveResult) {
        this.selfieIdDocResult = selfieIdDocResult;
        this.selfieMotionResult = selfieMotionResult;
        this.selfiePassiveResult = selfiePassiveResult;
    }
}
