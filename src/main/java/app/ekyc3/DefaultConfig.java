/*
 * A BaseRequest built with 5 and three null arguments.
 */
package app.ekyc3;

public final class DefaultConfig extends BaseRequest {
    public DefaultConfig() {
        super(5, null, null, null);
    }
}
