/*
 * DialogShower that attaches its residence-card input view to an input dialog that is already
 * present under a tag in the given FragmentManager.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class ResidenceCardAction implements DialogShower 
{
    public final LiquidChipResidenceCardInputDataView view;

    public ResidenceCardAction(LiquidChipResidenceCardInputDataView view) 
    {
        this.view = view;
    }

    @Override
    public void show(Activity host, FragmentManager fm) 
    {
        int defaultStatus = IdDocumentInputDialogFragment.DEFAULT_STATE;
        Fragment existing = fm.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment");
        // instanceof also rules out a null lookup result, so a missing fragment and a fragment of
        // another type both yield null.
        IdDocumentInputDialogFragment dialog = existing instanceof IdDocumentInputDialogFragment ? (IdDocumentInputDialogFragment) existing : null;
        // Does nothing unless findFragmentByTag returns an IdDocumentInputDialogFragment for the tag; this action
        // never creates a dialog.
        if (dialog == null) return;
        // Overwrites whatever residence-card view the found dialog held before.
        dialog.residenceCardDataView = view;
    }
}
