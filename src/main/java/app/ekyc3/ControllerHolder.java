/*
 * Holds one RequestBuilder2 reference, fixed at construction.
 */
package app.ekyc3;

public final class ControllerHolder {
    public final RequestBuilder2 controller;

    public ControllerHolder(RequestBuilder2 c) {
        this.controller = c;
    }
}
