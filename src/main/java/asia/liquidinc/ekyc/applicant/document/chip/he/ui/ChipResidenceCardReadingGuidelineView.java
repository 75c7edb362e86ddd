/*
 * A static panel whose only constructor takes the attributes that XML inflation supplies. It fills
 * itself with the reading guideline layout and adds no behaviour.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ChipResidenceCardReadingGuidelineView extends LinearLayout {
    public ChipResidenceCardReadingGuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.chipResidenceCardReadingGuideline, this, true);
    }
}
