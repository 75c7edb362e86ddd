/*
 * Fields are boxed, so enabled and score may hold null, and the constructor arguments map in order
 * to source, enabled and score.
 */
package app.ekyc3;

import results.ScanResult;

/**
 * ソース情報・フラグ・スコアを保持する値クラス。
 */
public final class ScoreRecord {
    public final ScanResult source;
    public final Boolean enabled;
    public final Double score;

    public ScoreRecord(ScanResult className, Boolean isGranted, Double value) {
        source = className;
        enabled = isGranted;
        score = value;
    }
}
