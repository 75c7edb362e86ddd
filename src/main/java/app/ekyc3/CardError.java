/*
 * Enum with a single ERROR constant that bundles seven resource ids for title, message, button,
 * icon, category, action and code. It also has static default ids for title, message and icon.
 */
package app.ekyc3;

import res.Drawables;
import res.Strings;


import java.util.ArrayList;

public enum CardError {
    ERROR(Strings.errorTitle, Strings.errorMessage, Strings.errorButton, Strings.errorIcon, Drawables.errorCategory, Strings.errorAction, Strings.errorCode);
    public final int titleRes;
    public final int messageRes;
    public final int buttonRes;
    public final int iconRes;
    /**
     * Comes from Drawables, while the other six ids come from Strings.
     */
    public final int categoryRes;
    public final int actionRes;
    public final int codeRes;

     public static final int DEFAULT_TITLE = Strings.errorDefaultTitle;
     public static final int DEFAULT_MESSAGE = Strings.errorDefaultMessage;
     public static final int DEFAULT_ICON = Strings.errorDefaultIcon;

    CardError(int titleRes, int messageRes, int buttonRes, int iconRes, int categoryRes, int actionRes, int codeRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.buttonRes = buttonRes;
        this.iconRes = iconRes;
        this.categoryRes = categoryRes;
        this.actionRes = actionRes;
        this.codeRes = codeRes;
    }
    /**
     * Raw, mutable list that starts null. ERROR is one shared instance, so anything stored here is
     * seen by every user.
     */
    public ArrayList details;
}
