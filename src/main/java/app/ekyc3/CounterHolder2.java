package app.ekyc3;

public final class CounterHolder2 {
    public final CardSide source;
    public int attempt;

    /**
     * attempt starts at 1, not 0, for the given card side.
     */
    public CounterHolder2(CardSide source) {
        this.source = source;
        this.attempt = 1;
    }
}
