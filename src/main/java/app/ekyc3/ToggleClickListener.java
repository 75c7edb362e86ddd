/*
 * Click listener that records the click, flips the dialog's isWarekiEra flag, resets the birthday
 * to a fixed value in the new mode and refreshes the birthday pickers.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class ToggleClickListener implements View.OnClickListener {

    public final IdDocumentInputDialogFragment screen;

    public ToggleClickListener(IdDocumentInputDialogFragment screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        VTHook.hookDynamicInvoke(new Object[]{v});
        IdDocumentInputDialogFragment localIdDocumentInputDialogFragment = this.screen;
        boolean isWarekiEra = !localIdDocumentInputDialogFragment.isWarekiEra;
        localIdDocumentInputDialogFragment.isWarekiEra = isWarekiEra;
        // Any birthday already entered is discarded on each toggle. The new value is built from
        // the fixed arguments shown, with the flipped flag as its last argument.
        localIdDocumentInputDialogFragment.birthday = new MyNumberBirthday(JapaneseEra.HEISEI, 1, 1989, 7, 1, isWarekiEra);
        // Refreshed last, after both the flag and the birthday are updated, so the pickers read
        // the new state.
        this.screen.updateBirthdayPickers();
    }
}
