/*
 * Defines two position modes. Each one bundles five int resource ids from CardLayoutConstants and
 * DrawableIds, exposed as final fields for icon, title, subtitle, color and soundRes.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum PositionMode {
    POSITION_DETECTED(
            CardLayoutConstants.positionDetectedIcon,
            CardLayoutConstants.positionDetectedTitle,
            CardLayoutConstants.positionDetectedSubtitle,
            CardLayoutConstants.positionDetectedColor,
            DrawableIds.positionDetected
    ),
    /**
     * Passes 0 for colorRes, so code reading colorRes for this mode gets 0 instead of a constant
     * from CardLayoutConstants.
     */
    POSITION_REMEMBERED(
            CardLayoutConstants.positionRememberedIcon,
            CardLayoutConstants.positionRememberedTitle,
            CardLayoutConstants.positionRememberedSubtitle,
            0,
            DrawableIds.positionRemembered
    );

    public final int iconRes;
    public final int titleRes;
    public final int subtitleRes;
    public final int colorRes;
    public final int soundRes;

    PositionMode(int iconRes, int titleRes, int subtitleRes, int colorRes, int soundRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.colorRes = colorRes;
        this.soundRes = soundRes;
    }
}
