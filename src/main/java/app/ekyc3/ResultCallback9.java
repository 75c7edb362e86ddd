/*
 * Single-method callback that receives one expiry flag.
 */
package app.ekyc3;

public interface ResultCallback9 {
    void onResult(boolean isExpired);
}
