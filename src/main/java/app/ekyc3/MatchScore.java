/*
 * Immutable wrapper around a single integer score.
 */
package app.ekyc3;

public final class MatchScore {
    public final int value;

    public MatchScore(int score) {
        this.value = score;
    }
}
