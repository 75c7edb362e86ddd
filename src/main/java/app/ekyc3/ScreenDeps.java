package app.ekyc3;

/**
 * Immutable holder of three dependencies. The constructor's callback, config and store become
 * navigator, presenter and router.
 */
public final class ScreenDeps {

    public final ValueHolder22 navigator;
    public final ChipRequestAdapterHolder presenter;
    public final StateHolder4 router;

    public ScreenDeps(ValueHolder22 callback, ChipRequestAdapterHolder config, StateHolder4 store) {
        this.navigator = callback;
        this.presenter = config;
        this.router = store;
    }
}
