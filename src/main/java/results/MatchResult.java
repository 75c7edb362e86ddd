package results;

/**
 * A comparison score with its match level.
 */
public final class MatchResult {
    public final MatchLevel level;
    public final int score;

    public MatchResult(MatchLevel level, int score) {
        this.level = level;
        this.score = score;
    }
}
