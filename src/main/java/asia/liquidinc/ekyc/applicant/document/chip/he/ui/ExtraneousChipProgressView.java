/*
 * Static progress panel: its only constructor inflates the extraneousChipProgressView layout into
 * this LinearLayout.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ExtraneousChipProgressView extends LinearLayout
{
  public ExtraneousChipProgressView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);

    LayoutInflater.from(context).inflate(LayoutIds.extraneousChipProgressView, this, true);
  }
}
