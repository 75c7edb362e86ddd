package app.ekyc3;

/**
 * Immutable holder for one ChipVerifier reference set at construction.
 */
public final class ResultHolder {
    public final ChipVerifier result;

    public ResultHolder(ChipVerifier result) {
        this.result = result;
    }
}
