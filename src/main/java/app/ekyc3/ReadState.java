package app.ekyc3;

import res.CardLayoutConstants;
import res.DrawableIds;

public enum ReadState {
    READ_START(CardLayoutConstants.READ_START_TITLE, CardLayoutConstants.READ_START_MESSAGE, DrawableIds.READ_PROGRESS_ICON, 0),
    READ_WAITING(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_WAITING_MESSAGE, DrawableIds.READ_PROGRESS_ICON, 4),
    READ_WAITING_2(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_WAITING_MESSAGE, DrawableIds.READ_PROGRESS_ICON, 4),
    READ_SUCCESS(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_SUCCESS_MESSAGE, DrawableIds.READ_SUCCESS_ICON, 4),
    READ_ERROR(CardLayoutConstants.READ_TITLE, CardLayoutConstants.READ_ERROR_MESSAGE, DrawableIds.READ_ERROR_ICON, 4);

    public final int level;
    public final int messageType;
    public final int headerType;
    public final int dataType;

    /**
     * The argument order is header, message, image, level, which differs from the field
     * declaration order. READ_START alone has level 0. READ_WAITING_2 has READ_WAITING's texts and
     * image; the reading dialog steps that image's level on it.
     */
    ReadState(int headerType, int messageType, int dataType, int level) {
        this.headerType = headerType;
        this.messageType = messageType;
        this.dataType = dataType;
        this.level = level;
    }
}
