/*
 * Inflates the driver-licence read guideline layout into this LinearLayout and adds no behaviour
 * of its own.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ChipDriverLicenseReadGuidelineView extends LinearLayout {

    public ChipDriverLicenseReadGuidelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_driver_license_read_guideline_view, this, true);
    }
}
