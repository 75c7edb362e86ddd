/*
 * Static capture guidance panel: its only constructor inflates the
 * chipResidenceCardCaptureGuidelineView layout into this LinearLayout, with no further behaviour.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ChipResidenceCardCaptureGuidelineView extends LinearLayout
{
  public ChipResidenceCardCaptureGuidelineView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);

    LayoutInflater.from(context).inflate(LayoutIds.chipResidenceCardCaptureGuidelineView, this, true);
  }
}
