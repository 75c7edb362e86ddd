/*
 * Immutable wrapper around one StoredResultHolder reference, set at construction.
 */
package app.ekyc3;

public final class SourceHolder2 {

    public final StoredResultHolder source;

    public SourceHolder2(StoredResultHolder source) {
        this.source = source;
    }
}
