/*
 * Static guidance panel: its only constructor inflates the chipMyNumberReadGuidelineView layout
 * into itself, and the class has no other behaviour.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ChipMyNumberReadGuidelineView extends LinearLayout
{
  public ChipMyNumberReadGuidelineView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.chipMyNumberReadGuidelineView, this, true);
  }
}
