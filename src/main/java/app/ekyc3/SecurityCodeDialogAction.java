package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class SecurityCodeDialogAction implements DialogShower 
{
    public final ChipMyNumberInputDataView view;

    public SecurityCodeDialogAction(ChipMyNumberInputDataView view) 
    {
        this.view = view;
    }

    @Override
    public void show(Activity host, FragmentManager fm) 
    {
        String code = view.getMyNumberSecurityCode();
        ChipInputType inputType = ChipInputType.CHIP_INPUT_SECURITY_CODE;
        FragmentManager fragmentManager = fm;

        int defaultStatus = IdDocumentInputDialogFragment.DEFAULT_STATE;
        String type = inputType.name();

        Bundle nullableArgs = new Bundle();
        // The enum name of the input type, CHIP_INPUT_SECURITY_CODE, is stored under "name".
        nullableArgs.putString("name", type);

        Bundle args = null;
        IdDocumentInputDialogFragment dialog = new IdDocumentInputDialogFragment();
        dialog.setArguments(nullableArgs);

        args = dialog.requireArguments();

        // The security code is added to the bundle that requireArguments returns, then passed back through setArguments.
        args.putString("security_code", code);
        dialog.setArguments(args);
        dialog.myNumberDataView = view;
        // The same tag string is used for the findFragmentByTag check and for show, so both refer to one dialog
        // tag.
        if (fragmentManager.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment") == null)
        {
            dialog.show(fragmentManager, "document.chip.he.ui.InputAuthInfoDialogFragment");
        }

    }
}
