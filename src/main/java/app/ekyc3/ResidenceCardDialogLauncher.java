/*
 * Shows the input dialog for a residence card view. It maps the view's mode to a ChipInputType,
 * passes that type's name as an argument, and links the dialog back to the view. The dialog is
 * shown only when no fragment with the same tag is already found.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class ResidenceCardDialogLauncher implements DialogShower {
    public final LiquidChipResidenceCardInputDataView view;

    public ResidenceCardDialogLauncher(LiquidChipResidenceCardInputDataView v) {
        this.view = v;
    }

    @Override
    public void show(Activity activity, FragmentManager fragmentManager) {
        ChipInputType inputType;
        // Mode ordinal 0 selects the residence card input and 1 the permanent one. Any other mode
        // returns without showing anything.
        switch (StateUtils.ordinal(this.view.mode)) {
            case 0:
                inputType = ChipInputType.CHIP_INPUT_RESIDENCE_CARD;
                break;
            case 1:
                inputType = ChipInputType.CHIP_INPUT_PERMANENT;
                break;
            default:
                return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", inputType.name());
        IdDocumentInputDialogFragment dialogFragment = new IdDocumentInputDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.residenceCardDataView = this.view;
        // The tag check keeps repeated calls from adding a second dialog while the manager still
        // finds one under this tag.
        if (fragmentManager.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment") == null) {
            dialogFragment.show(fragmentManager, "document.chip.he.ui.InputAuthInfoDialogFragment");
        }
    }
}
