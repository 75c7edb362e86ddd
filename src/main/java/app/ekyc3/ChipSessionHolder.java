package app.ekyc3;

import idcard.NfcCardController;

// Holds a card controller and a logger.
public final class ChipSessionHolder {

    public final NfcCardController request;

    public final Placeholder listener;

    /**
     * Both references are fixed at construction.
     */
    public ChipSessionHolder(NfcCardController request, Placeholder listener) {
        this.request = request;
        this.listener = listener;
    }
}
