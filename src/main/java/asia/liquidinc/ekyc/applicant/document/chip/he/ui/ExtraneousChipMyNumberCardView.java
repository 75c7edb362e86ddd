/*
 * Holds a My Number card chip screen. The two-argument constructor, which LayoutInflater uses for
 * XML, inflates the layout into this view. The ChipStepInfo state and the ChipEventSink listener
 * are public fields set from outside, the listener through setOnViewUpdatedListener.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.ekyc3.ChipEventSink;
import app.ekyc3.ChipStepInfo;

public class ExtraneousChipMyNumberCardView extends RelativeLayout
{
  public ChipStepInfo state;

  public ChipEventSink viewUpdatedListener;

  public ExtraneousChipMyNumberCardView(final Context context)
  {
    super(context);
  }

  public ExtraneousChipMyNumberCardView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);

    // Only this constructor inflates the layout; the others create an empty RelativeLayout.
    LayoutInflater.from(context).inflate(LayoutIds.extraneousChipMyNumberCardView, this, true);
  }

  public ExtraneousChipMyNumberCardView(final Context context, final AttributeSet attrs, final int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setOnViewUpdatedListener(final ChipEventSink listener)
  {
    this.viewUpdatedListener = listener;
  }
}
