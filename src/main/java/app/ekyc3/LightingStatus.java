package app.ekyc3;

import android.view.View;

/**
 * Each status pairs a label with a visibility. Only GONE hides the label; every other status shows
 * it.
 */
public
enum LightingStatus
{
  REQUEST_POSITION_ADJUSTMENT( ResourceIds.LabelIds.requestPositionAdjustment, View.VISIBLE),
  HAS_LIGHTINGS(               ResourceIds.LabelIds.hasLightings, View.VISIBLE),
  TOO_DARK(                    ResourceIds.LabelIds.tooDark, View.VISIBLE ),
  BLURRED(                     ResourceIds.LabelIds.blurred, View.VISIBLE),
  GONE(                        ResourceIds.LabelIds.gone, View.GONE);
  public final int labelRes;
  public final int visibility;
  LightingStatus(int labelRes, int visibility) {
    this.labelRes = labelRes;
    this.visibility = visibility;
  }
}
