package app.ekyc3;

/**
 * Process-wide holder (ConfigSourceHolder) of the API info, title and token, that the SDK's calls
 * send with each request; null until the host app sets it.
 */
public final class ConfigSource {
    public CodeLabel codeLabel;
}
