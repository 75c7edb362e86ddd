package results;

/**
 * Whether a compared score counts as the same person or not.
 */
public enum MatchLevel {
    SAME,
    NOT_EQUAL
}
