/*
 * Event callback that shows progress on the host, cast to ChipIdentificationFragment, then starts
 * the reading flow through the reader's flow starter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class CloseAction implements VoidCallback {

    public final ReadingFlowController controller;

    public CloseAction(ReadingFlowController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        ((ChipIdentificationFragment) this.controller.host).showProgressOnUiThread();
        this.controller.reader.flowStarter.start();
    }
}
