package results;

/**
 * A check that passed or failed.
 */
public final class FlagResult {
    public final boolean value;

    public FlagResult(boolean value) {
        this.value = value;
    }
}
