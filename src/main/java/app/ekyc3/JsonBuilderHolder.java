/*
 * Holds a single JsonBuilder, fixed at construction.
 */
package app.ekyc3;

public final class JsonBuilderHolder {
    public final JsonBuilder session;

    public JsonBuilderHolder(JsonBuilder session) {
        this.session = session;
    }
}
