/*
 * Four read-screen states, each fixing title and message resources, an icon drawable and a View
 * visibility constant. Only READ_START has its own title and is VISIBLE; the rest share READ_TITLE
 * and are INVISIBLE.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;


import android.view.View;

public enum ReadState2 {
    READ_START(CardLayoutConstants.READ_START_TITLE, CardLayoutConstants.READ_START_MESSAGE,
            DrawableIds.READ_PROGRESS_ICON,
            View.VISIBLE),
    READ_WAITING(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_WAITING_MESSAGE,
            DrawableIds.READ_PROGRESS_ICON,
            View.INVISIBLE),
    READ_SUCCESS(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_SUCCESS_MESSAGE,
            DrawableIds.READ_SUCCESS_ICON,
            View.INVISIBLE),
    READ_ERROR(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_ERROR_MESSAGE,
            DrawableIds.READ_ERROR_ICON,
            View.INVISIBLE);

    public final int titleRes;
    public final int messageRes;
    /**
     * colorRes holds the DrawableIds icon, and progressValue holds View.VISIBLE or View.INVISIBLE.
     */
    public final int colorRes;
    public final int progressValue;

    ReadState2(int titleRes, int messageRes, int colorRes, int progressValue) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.colorRes = colorRes;
        this.progressValue = progressValue;
    }
}
