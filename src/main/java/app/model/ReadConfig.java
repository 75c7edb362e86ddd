/*
 * Immutable read setting created only through ConfigBuilder, since the constructor is private. The
 * builder starts enabled with the Defaults state, so calling build() with no setters gives enabled
 * true and state ACTIVE.
 */
package app.model;

public class ReadConfig {
    private final boolean enabled;
    private final AccessMode state;

    private ReadConfig(boolean enabled, AccessMode state) {
        this.enabled = enabled;
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AccessMode getState() {
        return state;
    }

    public static class ConfigBuilder {
        private boolean enabled = true;
        private AccessMode state = Defaults.getDefaultState();

        public ConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * A null state is stored as is; nothing restores the default.
         */
        public ConfigBuilder setState(AccessMode state) {
            this.state = state;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ReadConfig build() {
            return new ReadConfig(enabled, state);
        }
    }
}
