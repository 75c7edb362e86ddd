package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipReadScreen;

/**
 * Tag5 wrapper that gives access to the chip read screen.
 */
public final class ReaderHolder implements Tag5 {
    public final ChipReadScreen fragment;

    public ReaderHolder(ChipReadScreen fragment) {
        this.fragment = fragment;
    }
}
