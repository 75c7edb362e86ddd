/*
 * Creates one RequestBuilder2 on the first getInstance call and returns that same one afterwards.
 */
package app.ekyc3;

public abstract class InstanceHolder3 {
    public static RequestBuilder2 builder;

    public static RequestBuilder2 getInstance() {
        if (builder == null) builder = new RequestBuilder2();
        return builder;
    }
}
