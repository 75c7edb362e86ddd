package app.ekyc3;

import idcard.NfcCardController;

// Holds a card controller and a logger.
public final class ChipSessionHolder {

    public final NfcCardController request;

    public final Logger2 listener;

    /**
     * Both references are fixed at construction.
     */
    public ChipSessionHolder(NfcCardController request, Logger2 listener) {
        this.request = request;
        this.listener = listener;
    }
}
