/*
 * Implements ChipEventSink without adding methods; it only keeps the chip verification fragment it
 * was built with.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class HostHolder implements ChipEventSink {
    public final ChipVerificationFragment2 fragment;

    public HostHolder(ChipVerificationFragment2 chipFragment) {
        this.fragment = chipFragment;
    }
}
