package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

/**
 * Runs on the UI thread after the card's signed data was read: keeps it in the chip flow's shared
 * holder, where the verification request (RequestPipeline, FlowController) takes it from.
 */
public final class PersonInfoDisplayTask implements Runnable {
    public final ChipIdentificationFragment fragment;
    public final SignedHashData personInfo;

    public PersonInfoDisplayTask(ChipIdentificationFragment fragment, SignedHashData personInfo) {
        this.fragment = fragment;
        this.personInfo = personInfo;
    }

    @Override
    public final void run() {
        fragment.presenter.reader.camera.flow.value = personInfo;
    }
}
