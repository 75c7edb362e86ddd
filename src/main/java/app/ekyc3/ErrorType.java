/*
 * Error kinds, each carrying the resource ids for its title, message, action, icon and color.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum ErrorType {

    NETWORK_ERROR_INIT(CardLayoutConstants.networkErrorInitTitle, CardLayoutConstants.networkErrorInitMessage, CardLayoutConstants.networkErrorInitAction, CardLayoutConstants.networkErrorInitIcon, DrawableIds.errorColor),

    WEBVIEW_ERROR(CardLayoutConstants.webviewErrorTitle, CardLayoutConstants.webviewErrorMessage, CardLayoutConstants.webviewErrorAction, CardLayoutConstants.webviewErrorIcon, DrawableIds.errorColor),

    /**
     * ALREADY_AGREED passes 0 as its icon id, and 0 is not a valid Android resource id, so any
     * code reading iconResId must handle 0.
     */
    ALREADY_AGREED(CardLayoutConstants.alreadyAgreedTitle, CardLayoutConstants.alreadyAgreedMessage, CardLayoutConstants.alreadyAgreedAction, 0, DrawableIds.alreadyAgreedColor),
    ;

    /**
     * The arguments come in the order title, message, action, icon, color, while the fields are
     * declared in a different order, so match them by name.
     */
    ErrorType(int _titleResId, int _messageResId, int _actionResId, int _iconResId, int _colorResId) {
        titleResId = _titleResId;
        messageResId = _messageResId;
        actionResId = _actionResId;
        iconResId = _iconResId;
        colorResId = _colorResId;
    }

    public final int actionResId;

    public final int colorResId;

    public final int messageResId;

    public final int titleResId;

    public final int iconResId;
}
