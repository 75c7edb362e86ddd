/*
 * Inflates the My Number explanation layout and then sets a fixed browser URL on the support panel
 * inside it; the layout must contain a ChipSupportView under chip_support_view or that call
 * throws.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import asia.liquidinc.ekyc.applicant.document.chip.common.ui.ChipSupportView;

public class ChipMyNumberExplanationFirstView extends LinearLayout {

    public ChipMyNumberExplanationFirstView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_my_number_explanation_first_view, this, true);
        initBrowserUrl();
    }

    public final void initBrowserUrl() {
        final ChipSupportView supportView = findViewById(ViewIds.chip_support_view);
        supportView.setBrowserUrl("https://support.example/ekyc-device-howtoread2/");
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates, so visibility behaves as in LinearLayout.
        super.setVisibility(visibility);
    }
}
