package app.ekyc3;

public final class ConfigHolder6 {
    public ScanOptions config;

    public ConfigHolder6() {
    }

    /**
     * Returns null until config is assigned.
     */
    public final ScanOptions getConfig() {
        return this.config;
    }
}
