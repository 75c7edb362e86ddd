/*
 * Inflates the first-step explanation layout and points its embedded support view at a fixed web
 * page. Also provides a helper that dismisses the soft keyboard.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import asia.liquidinc.ekyc.applicant.document.chip.common.ui.ChipSupportView;

public class ChipMyNumberExplanationFirstView extends LinearLayout {
    
    public ChipMyNumberExplanationFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_chip_my_number_explanation_first, this, true);

        setupBrowserLink();
    }

    public final void hideKeyboard() {
        // Hide keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With flag 0 the keyboard is hidden whether it was opened implicitly or explicitly.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    
    public final void setupBrowserLink() {
    	// The layout must contain a ChipSupportView with this id, or the cast fails or
    	// setBrowserUrl throws on null.
    	ChipSupportView view = (ChipSupportView)findViewById(ViewIds.chip_support_view);
        String url = "https://www.jpki.go.jp/prepare/reader_writer/android.html";
        view.setBrowserUrl(url);
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
