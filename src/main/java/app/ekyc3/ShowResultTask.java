package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

/**
 * Runs on the UI thread after the card's signed data was read on the second chip screen: keeps it
 * in the flow's shared holder, where the verification request takes it from.
 */
public final class ShowResultTask implements Runnable {
    public final ChipIdentificationFragment2 fragment;
    public final SignedHashData data;

    public ShowResultTask(ChipIdentificationFragment2 fragment, SignedHashData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        fragment.presenter.eventBus.flowHolder.flow.value = data;
    }
}
