package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

/**
 * Residence card view listener that keeps a reference to the verification fragment.
 */
public final class ResidenceCardListener implements ExtraneousResidenceCardViewUpdatedListener {
    public final ChipVerificationFragment fragment;

    public ResidenceCardListener(ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }
}
