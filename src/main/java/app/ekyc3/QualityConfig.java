/*
 * Converts a document or selfie result into ScanOptions2 and then into a results.ScanResult. Both
 * constructors copy the same six getters from a DocumentResult, add 0 as the last argument, and
 * use EMPTY when the holder is null. buildResult returns an all-null ScanResult unless indexList
 * holds 1 or 2. Otherwise it grades the width value as HIGH, MIDDLE or LOW and the threshold as
 * SAME or NOT_EQUAL, and copies the flag value. Each part is left null when its source is absent
 * or its switch is off.
 */
package app.ekyc3;

/**
 * Преобразует результат (DocumentResult / SelfieResult) в ScanOptions2
 * и строит итоговый результат (results.ScanResult).
 */
public final class QualityConfig {

    /**
     * Shared fallback for null holders. Its empty index list makes buildResult return an all-null
     * ScanResult.
     */
    public static final ScanOptions2 EMPTY = new ScanOptions2(
            new int[0],                         // indexList
            null,                               // maxWidth
            false,                              // enabled
            null,                               // threshold
            false,                              // strict
            null                                // debugFlag
    );

    public final ScanOptions2 config;

    public QualityConfig(FragmentHolder holder) {
        if (holder == null) {
            this.config = EMPTY;
        } else {
            DocumentResult result = holder.getFragment();

            ScanOptions2 scanOptions = new ScanOptions2(
                    result.getResultCodes(),
                    result.getSelfieIdDocResult(),
                    result.isSelfieIdDocResultValid(),
                    result.getSelfieMotionResult(),
                    result.isSelfieMotionResultValid(),
                    result.getSelfiePassiveResult(),
                    0
            );
            this.config = scanOptions;
        }
    }

    /**
     * ScanOptions2 から results.ScanResult を組み立てる。
     */
    public final results.ScanResult buildResult() {
        ScanOptions2 scanOptions = this.config;

        // contains(1) and contains(2) box their arguments to Integer, so values must hold Integer
        // elements for either to match.
        boolean hasOrientationOrSeqResult =
                scanOptions.indexList.values.contains(1) || scanOptions.indexList.values.contains(2);

        if (!hasOrientationOrSeqResult) {
            return new results.ScanResult(null, null, null);
        }

        // LevelResult の構築
        results.LevelResult widthLimit = null;
        ScanOptions2 scanOptions2 = this.config;
        // A level is built only when enabled is true and maxWidth is present; otherwise widthLimit
        // stays null.
        if (scanOptions2.enabled && scanOptions2.maxWidth != null) {
            // Example: 400 and 388 give HIGH, 350 gives MIDDLE, and 331 gives LOW. The raw value
            // is kept next to the level.
            int widthVal = scanOptions2.maxWidth.value;
            // 388 以上: HIGH, 332 以上: MIDDLE, それ未満: LOW
            p1.SelfieLevel widthSetting =
                    (widthVal >= 388) ? p1.SelfieLevel.HIGH :
                            (widthVal >= 332) ? p1.SelfieLevel.MIDDLE :
                                    p1.SelfieLevel.LOW;

            widthLimit = new results.LevelResult(widthSetting, widthVal);
        }

        // MatchResult の構築
        results.MatchResult matchThreshold = null;
        ScanOptions2 scanOptions3 = this.config;
        if (scanOptions3.strict && scanOptions3.threshold != null) {
            // Uses the same 388 cutoff as the width grading: 388 gives SAME and 387 gives
            // NOT_EQUAL.
            int thresholdVal = scanOptions3.threshold.value;
            // 388 以上: SAME, それ未満: NOT_EQUAL
            results.MatchLevel matchSetting =
                    (thresholdVal >= 388) ? results.MatchLevel.SAME : results.MatchLevel.NOT_EQUAL;

            matchThreshold = new results.MatchResult(matchSetting, thresholdVal);
        }

        // FlagResult の構築
        results.FlagResult debugFlagUnified = null;
        // Unlike the other two parts, the flag has no enabling boolean; a present debugFlag is
        // always copied.
        if (this.config.debugFlag != null) {
            debugFlagUnified = new results.FlagResult(this.config.debugFlag.value);
        }

        return new results.ScanResult(widthLimit, matchThreshold, debugFlagUnified);
    }

    /**
     * Selfie variant with an identical conversion; it takes the result from getResult instead of
     * getFragment.
     */
    public QualityConfig(SelfieResultHolder holder) {
        if (holder == null) {
            this.config = EMPTY;
        } else {
            DocumentResult result = holder.getResult();

            ScanOptions2 scanOptions = new ScanOptions2(
                    result.getResultCodes(),
                    result.getSelfieIdDocResult(),
                    result.isSelfieIdDocResultValid(),
                    result.getSelfieMotionResult(),
                    result.isSelfieMotionResultValid(),
                    result.getSelfiePassiveResult(),
                    0
            );
            this.config = scanOptions;
        }
    }

}
