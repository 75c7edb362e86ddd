package quality;

/**
 * Passive check of an identity document: its result flag and its score.
 */
public final class PassiveQuality {
    public final boolean result;
    public final double score;

    public PassiveQuality(boolean result, double score) {
        this.result = result;
        this.score = score;
    }
}
