/*
 * Holds one static, mutable KycApiClient shared across the process; it starts null.
 */
package app.ekyc3;

public abstract class KycApiClientHolder {
    public static KycApiClient chipService;
}
