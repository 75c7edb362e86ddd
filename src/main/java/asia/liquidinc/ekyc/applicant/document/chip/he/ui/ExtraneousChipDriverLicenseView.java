/*
 * Holds a driver-licence chip reading screen. The two-argument constructor, which LayoutInflater
 * uses for XML, inflates the layout into this view. The step and the ScanListener3 listener are
 * public fields set from outside, the listener through setOnViewUpdatedListener.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.ekyc3.ChipReadingStep;
import app.ekyc3.ScanListener3;

public class ExtraneousChipDriverLicenseView extends RelativeLayout
{

  public ChipReadingStep state;

  public ScanListener3 viewUpdatedListener;

  public ExtraneousChipDriverLicenseView(final Context context)
  {
    super(context);
  }

  public ExtraneousChipDriverLicenseView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);

    // Only this constructor inflates the layout; the others create an empty RelativeLayout.
    LayoutInflater.from(context).inflate(LayoutIds.extraneousChipDriverLicenseView, this, true);
  }

  public ExtraneousChipDriverLicenseView(final Context context, final AttributeSet attrs, final int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setOnViewUpdatedListener(final ScanListener3 listener)
  {
    this.viewUpdatedListener = listener;
  }
}
