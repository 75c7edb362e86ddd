/*
 * Variants of the quit confirmation dialog, each holding resource ids for the title, message,
 * positive label, negative label and icon. Both variants share the button labels and the icon and
 * differ only in title and message. QuitDialogShower passes a constant's name as a dialog
 * argument, so the constant names are part of that hand-off.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum QuitDialogType {
    QUIT_VERIFY_CHIP(
            CardLayoutConstants.quitVerifyChipTitle,
            CardLayoutConstants.quitVerifyChipMessage,
            CardLayoutConstants.quitConfirmLabel,
            CardLayoutConstants.quitCancelLabel,
            DrawableIds.quitIcon
    ),

    QUIT_IDENTIFY_CHIP(
            CardLayoutConstants.quitIdentifyChipTitle,
            CardLayoutConstants.quitIdentifyChipMessage,
            CardLayoutConstants.quitConfirmLabel,
            CardLayoutConstants.quitCancelLabel,
            DrawableIds.quitIcon
    );

    public final int titleId;
    public final int messageId;
    public final int positiveId;
    public final int negativeId;
    public final int iconId;

    QuitDialogType(int titleId, int messageId, int positiveId, int negativeId, int iconId) {
        this.titleId = titleId;
        this.messageId = messageId;
        this.positiveId = positiveId;
        this.negativeId = negativeId;
        this.iconId = iconId;
    }
}
