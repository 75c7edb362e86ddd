/*
 * Holds a config, a clock and a nullable timestamp that starts unset; it has no behavior of its
 * own.
 */
package app.ekyc3;

public final class TimestampHolder {

    public final LockHolder config;
    public final EmptyPlaceholder2 clock;
    public Long timestamp = null;

    public TimestampHolder(
            LockHolder config,
            EmptyPlaceholder2 clock) {
        this.config = config;
        this.clock = clock;
    }

}
