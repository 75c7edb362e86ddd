/*
 * Describes the passport capture pages: three pages, each in three variants. NO_IMAGE carries
 * label 0 and View.GONE, the plain variant carries the page drawable with View.GONE, and OK
 * carries the drawable with View.VISIBLE. Pages one and three share the same title, icon, hint and
 * description resources, and only page two uses the second set. The DimensionSource getters return
 * these stored ids and the visibility directly, with no inset arithmetic.
 */
package app.ekyc3;

import res.DrawableIds;
import res.PageResources;


import android.view.View;

public
enum PassportPage
    implements DimensionSource
{
  /**
   * Label 0 here, where the other two variants of each page carry the page drawable.
   */
  PASSPORT_FIRST_NO_IMAGE(  0, View.GONE,    PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
            PASSPORT_FIRST(DrawableIds.passportFirst, View.GONE,    PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
         PASSPORT_FIRST_OK(DrawableIds.passportFirst, View.VISIBLE, PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
    PASSPORT_SECOND_NO_IMAGE(  0, View.GONE,    PageResources.passportSecondTitle, PageResources.passportSecondIcon,  PageResources.passportSecondHint, PageResources.passportSecondDescription),
            PASSPORT_SECOND(DrawableIds.passportSecond, View.GONE,    PageResources.passportSecondTitle, PageResources.passportSecondIcon,  PageResources.passportSecondHint, PageResources.passportSecondDescription),
         PASSPORT_SECOND_OK(DrawableIds.passportSecond, View.VISIBLE, PageResources.passportSecondTitle, PageResources.passportSecondIcon,  PageResources.passportSecondHint, PageResources.passportSecondDescription),
     PASSPORT_THIRD_NO_IMAGE(  0, View.GONE,    PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
             PASSPORT_THIRD(DrawableIds.passportThird, View.GONE,    PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
          PASSPORT_THIRD_OK(DrawableIds.passportThird, View.VISIBLE, PageResources.passportTitle, PageResources.passportIcon,    PageResources.passportHint, PageResources.passportDescription),
    ;
  public final int labelRes;
  public final int titleRes;
  public final int descRes;
  public final int iconRes;
  public final int hintRes;
  public final int visibility;
  /**
   * Entries must pass label, visibility, title, icon, hint and description in this order, which
   * differs from the field order.
   */
  PassportPage(int labelRes, int visibility, int titleRes, int iconRes, int hintRes, int descRes) {
    this.labelRes = labelRes;
    this.visibility = visibility;
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    this.hintRes = hintRes;
    this.descRes = descRes;
  }
  /**
   * The getters map as follows: top gives title, bottom gives description, left gives label, right
   * gives icon, start gives visibility, and end gives hint.
   */
  @Override
  public final int getTopInset() {
    return this.titleRes;
  }
  @Override
  public final int getBottomInset() {
    return this.descRes;
  }
  @Override
  public final int getLeftInset() {
    return this.labelRes;
  }
  @Override
  public final int getRightInset() {
    return this.iconRes;
  }
  /**
   * Returns a View visibility constant such as View.GONE, not a resource id.
   */
  @Override
  public final int getStartInset() {
    return this.visibility;
  }
  @Override
  public final int getEndInset() {
    return this.hintRes;
  }
}
