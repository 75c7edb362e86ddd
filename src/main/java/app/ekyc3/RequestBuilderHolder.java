/*
 * Creates a RequestBuilder on the first getBuilder call and returns that same one afterwards.
 */
package app.ekyc3;

public abstract class RequestBuilderHolder {

    public static RequestBuilder builder;

    public static RequestBuilder getBuilder() {
        if (builder == null) builder = new RequestBuilder();
        return builder;
    }
}
