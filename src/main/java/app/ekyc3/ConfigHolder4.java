/*
 * Holds one mutable StringFlagPair, which is null until a caller assigns it.
 */
package app.ekyc3;

public final class ConfigHolder4 {
    public StringFlagPair config;
}
