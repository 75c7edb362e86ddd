/*
 * Keeps a ChipVerificationFragment under the Tag5 type and does nothing else here.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ReaderHolder implements Tag5 {
    public final ChipVerificationFragment fragment;

    public ReaderHolder(ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }
}
