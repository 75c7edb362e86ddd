/*
 * Holds one set of scan settings fixed at construction: a code array and a tag array, two boolean
 * flags, and an attempt count, timeout and strict flag held as boxed values.
 */
package app.ekyc3;

public final class ScanOptions {

    public final int[] codes;

    /**
     * Boxed like timeout and strict, so it may be null. Unboxing null into a primitive throws
     * NullPointerException.
     */
    public final Integer maxAttempts;

    public final boolean enabled;

    public final Integer timeout;

    public final boolean verbose;

    public final Boolean strict;

    /**
     * The only field without a getter.
     */
    public final String[] tags;

    public ScanOptions(int[] codes, Integer maxAttempts, boolean enabled, Integer timeout, boolean verbose, Boolean strict, String[] tags) {
        this.codes = codes;
        this.maxAttempts = maxAttempts;
        this.enabled = enabled;
        this.timeout = timeout;
        this.verbose = verbose;
        this.strict = strict;
        this.tags = tags;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object.
     */
    public final int[] getCodes() {
        return codes;
    }

    public final Integer getMaxAttempts() {
        return maxAttempts;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final Integer getTimeout() {
        return timeout;
    }

    public final boolean isVerbose() {
        return verbose;
    }

    public final Boolean getStrict() {
        return strict;
    }
}
