/*
 * Capture guidance states, each pairing a label resource with a View visibility constant. Every
 * status except GONE is View.VISIBLE, and GONE carries View.GONE.
 */
package app.ekyc3;

import res.LabelIds;


import android.view.View;

public
enum LightingStatus
{
  REQUEST_POSITION_ADJUSTMENT( LabelIds.requestPositionAdjustment, View.VISIBLE),
  HAS_LIGHTINGS(               LabelIds.hasLightings, View.VISIBLE),
  TOO_DARK(                    LabelIds.tooDark, View.VISIBLE ),
  BLURRED(                     LabelIds.blurred, View.VISIBLE),
  GONE(                        LabelIds.gone, View.GONE);
  public final int labelRes;
  public final int visibility;
  LightingStatus(int labelRes, int visibility) {
    this.labelRes = labelRes;
    this.visibility = visibility;
  }
}
