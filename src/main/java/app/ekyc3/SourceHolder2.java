package app.ekyc3;

/**
 * Holds one fixed source reference.
 */
public final class SourceHolder2 {

    public final ResultHolder5 source;

    public SourceHolder2(ResultHolder5 source) {
        this.source = source;
    }
}
