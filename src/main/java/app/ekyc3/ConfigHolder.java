/*
 * Immutable holder that wraps one FlowController2 in a final field.
 */
package app.ekyc3;

public final class ConfigHolder {
  public final FlowController2 config;

  public ConfigHolder(FlowController2 config) {
    this.config = config;
  }
}
