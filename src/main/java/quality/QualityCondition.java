package quality;

import results.FlagResult;
import results.LevelResult;
import results.MatchResult;

/**
 * Quality of a verified identity document, handed to the caller as the document result's source:
 * the three parts of the server's scan result and the passive check. Each part may be null.
 */
public final class QualityCondition {
    public final LevelResult config;
    public final MatchResult check;
    public final FlagResult clarity;
    public final PassiveQuality passive;

    public QualityCondition(LevelResult config, MatchResult check, FlagResult clarity, PassiveQuality passive) {
        this.config = config;
        this.check = check;
        this.clarity = clarity;
        this.passive = passive;
    }
}
