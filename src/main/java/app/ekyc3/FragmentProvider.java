package app.ekyc3;

/**
 * Listener type of the terms web view; ProviderWrapper hands it the hosting fragment. No methods.
 */
public interface FragmentProvider {
}
