package app.ekyc3;

/**
 * Takes a ChainRequest and returns the ChainRequest to use in its place.
 */
public interface Interceptor2 {
    public ChainRequest intercept(ChainRequest chain);
}
