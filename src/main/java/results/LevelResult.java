package results;

import p1.SelfieLevel;

/**
 * A score with the level it falls in.
 */
public final class LevelResult {
    public final SelfieLevel level;
    public final int score;

    public LevelResult(SelfieLevel level, int score) {
        this.level = level;
        this.score = score;
    }
}
