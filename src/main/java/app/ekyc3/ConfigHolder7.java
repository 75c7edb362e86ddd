/*
 * Wraps one ChipVerifier in a final field that only the constructor sets.
 */
package app.ekyc3;

/**
 * Holds a {@link ChipVerifier}.
 */
public final class ConfigHolder7 {
    public final ChipVerifier config;

    public ConfigHolder7(ChipVerifier verifier) {
        this.config = verifier;
    }
}
