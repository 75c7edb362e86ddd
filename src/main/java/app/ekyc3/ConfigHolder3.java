package app.ekyc3;

/**
 * Holds one request adapter reference, fixed at construction; it has no behaviour.
 */
public final class ConfigHolder3 {
    public final ChipRequestAdapter config;

    public ConfigHolder3(ChipRequestAdapter chipRequestAdapter) {
        this.config = chipRequestAdapter;
    }
}
