/*
 * Holds one shared ScoreRecord built with all three values null.
 */
package app.ekyc3;

public abstract class ScoreRecordDefaults {
    public static final ScoreRecord EMPTY = new ScoreRecord(null, null, null);
}
