/*
 * Holds one RequestBuilder2, fixed at construction.
 */
package app.ekyc3;

public final class SourceHolder {
    public final RequestBuilder2 source;

    public SourceHolder(RequestBuilder2 builder) {
        this.source = builder;
    }
}
