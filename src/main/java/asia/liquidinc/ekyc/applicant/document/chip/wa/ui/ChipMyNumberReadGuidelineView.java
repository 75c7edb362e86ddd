/*
 * Inflates a static reading-guideline layout into a LinearLayout and offers a helper that hides
 * the soft keyboard for this view's window.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class ChipMyNumberReadGuidelineView extends LinearLayout {
    
    public ChipMyNumberReadGuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_chip_my_number_read_guideline, this, true);

    }

    public final void hideKeyboard() {
        // Hide keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it has effect only while the view is attached to a
        // window.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
