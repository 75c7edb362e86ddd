/*
 * A FrameLayout that only inflates the card-reading guideline layout into itself when it is
 * created from XML with attributes.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MynaMyNumberCardGuidelineView extends FrameLayout {

    public MynaMyNumberCardGuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_myna_my_number_card_guideline, this, true);
    }
}
