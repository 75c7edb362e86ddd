package app.ekyc3;

import android.view.View;

public
enum PassportPage
    implements DimensionSource
{
  /**
   * Each passport page comes in three states. NO_IMAGE has 0 as its first value, the plain state
   * has the page drawable and GONE, and OK has the same drawable with VISIBLE.
   */
  PASSPORT_FIRST_NO_IMAGE(  0, View.GONE,    ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
            PASSPORT_FIRST(ResourceIds.DrawableIds.passportFirst, View.GONE,    ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
         PASSPORT_FIRST_OK(ResourceIds.DrawableIds.passportFirst, View.VISIBLE, ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
    /**
     * The second page is the only one with its own title, icon, hint and description.
     */
    PASSPORT_SECOND_NO_IMAGE(  0, View.GONE,    ResourceIds.PageResources.passportSecondTitle, ResourceIds.PageResources.passportSecondIcon,  ResourceIds.PageResources.passportSecondHint, ResourceIds.PageResources.passportSecondDescription),
            PASSPORT_SECOND(ResourceIds.DrawableIds.passportSecond, View.GONE,    ResourceIds.PageResources.passportSecondTitle, ResourceIds.PageResources.passportSecondIcon,  ResourceIds.PageResources.passportSecondHint, ResourceIds.PageResources.passportSecondDescription),
         PASSPORT_SECOND_OK(ResourceIds.DrawableIds.passportSecond, View.VISIBLE, ResourceIds.PageResources.passportSecondTitle, ResourceIds.PageResources.passportSecondIcon,  ResourceIds.PageResources.passportSecondHint, ResourceIds.PageResources.passportSecondDescription),
     /**
      * The third page reuses the first page's title, icon, hint and description, and differs only
      * in its drawable.
      */
     PASSPORT_THIRD_NO_IMAGE(  0, View.GONE,    ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
             PASSPORT_THIRD(ResourceIds.DrawableIds.passportThird, View.GONE,    ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
          PASSPORT_THIRD_OK(ResourceIds.DrawableIds.passportThird, View.VISIBLE, ResourceIds.PageResources.passportTitle, ResourceIds.PageResources.passportIcon,    ResourceIds.PageResources.passportHint, ResourceIds.PageResources.passportDescription),
    ;
  public final int labelRes;
  public final int titleRes;
  public final int descRes;
  public final int iconRes;
  public final int hintRes;
  public final int visibility;
  /**
   * Argument order differs from field order: label, visibility, title, icon, hint, then
   * description.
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
   * Inset accessors map to fields as follows: top is title, bottom is description, left is label,
   * right is icon, start is visibility and end is hint. Callers depend on this mapping.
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
  @Override
  public final int getStartInset() {
    return this.visibility;
  }
  @Override
  public final int getEndInset() {
    return this.hintRes;
  }
}
