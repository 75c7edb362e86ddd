/*
 * Opens the birthday input dialog for a chip data view. It passes the input type by enum name and
 * any birthday already entered on that view. The fragment also gets a reference back to the view,
 * and it is shown under a fixed tag only when no fragment with that tag is present.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;

/** 生年月日入力ダイアログへの遷移処理 */
public final class BirthdayDialogLauncher implements DialogShower {
    /** ダイアログの起点となったView */
    public final ChipMyNumberInputDataView view;

    /**
     * コンストラクタ
     * @param view ダイアログの起点となったView
     */
    public BirthdayDialogLauncher(@NonNull final ChipMyNumberInputDataView view) {
        this.view = view;
    }

    @Override
    public final void show(@NonNull final Activity _activity, @NonNull final FragmentManager fm) {
        // The view may have no birthday yet; in that case the dialog gets only the type name in
        // its arguments.
        final MyNumberBirthday birthday = view.getMyNumberBirthday();
        ChipInputType type = ChipInputType.CHIP_INPUT_BIRTHDAY;

        int defaultState = asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment.DEFAULT_STATE;
        Bundle args = new Bundle();
        // The type is passed as its enum name string under the key "name".
        args.putString("name", type.name());
        asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment instance =
                new asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment();
        instance.setArguments(args);

        if (birthday != null) {
            // requireArguments returns the bundle set just above, so the birthday keys join the
            // existing "name" entry before the bundle is set again.
            Bundle bundle = instance.requireArguments();
            bundle.putSerializable("birthday_gengo", birthday.era);
            bundle.putInt("birthday_jyear", birthday.eraYear);
            bundle.putInt("birthday_year", birthday.year);
            bundle.putInt("birthday_month", birthday.month);
            bundle.putInt("birthday_day", birthday.day);
            bundle.putBoolean("birthday_is_wareki", birthday.isWareki);
            instance.setArguments(bundle);
        }
        instance.myNumberDataView = view;

        // The tag check stops repeated calls from stacking a second dialog while one with this tag
        // is still attached.
        if (fm.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment") == null) {
            instance.show(fm, "document.chip.he.ui.InputAuthInfoDialogFragment");
        }

    }
}
