/*
 * Keeps a ChipVerificationFragment2 as an ExtraneousResidenceCardViewUpdatedListener; it declares
 * no behavior of its own.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ResidenceCardListener implements ExtraneousResidenceCardViewUpdatedListener {
    public final ChipVerificationFragment2 fragment;

    public ResidenceCardListener(ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }
}
