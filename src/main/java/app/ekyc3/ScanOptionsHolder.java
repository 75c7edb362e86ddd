/*
 * Mutable holder for a ScanOptions value, which stays null until a caller assigns config.
 */
package app.ekyc3;

public final class ScanOptionsHolder {
    public ScanOptions config;

    public ScanOptionsHolder() {
    }

    public final ScanOptions getConfig() {
        return this.config;
    }
}
