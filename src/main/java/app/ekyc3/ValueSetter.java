package app.ekyc3;

/**
 * When the event fires, stores value as the token store's layout height.
 */
public final class ValueSetter implements VoidCallback {
    public final ChipScanController controller;
    public final int value;

    public ValueSetter(ChipScanController controller, int ignored, int value) {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void onEvent() {
        controller.session.session.store.layoutHeight = value;
    }
}
