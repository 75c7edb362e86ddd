/*
 * Holds one FlowStateListener, set in the constructor and final afterwards.
 */
package app.ekyc3;

public final class ConfigHolder2 {

    public final FlowStateListener config;

    public ConfigHolder2(FlowStateListener config) {
        this.config = config;
    }
}
