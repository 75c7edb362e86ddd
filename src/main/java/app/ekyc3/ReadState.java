package app.ekyc3;

public enum ReadState {
    READ_START(ReadResources.CardLayoutConstants.START_HEADER, ReadResources.CardLayoutConstants.START_MESSAGE, ReadResources.DrawableIds.WAITING_IMAGE, 0),
    READ_WAITING(ReadResources.CardLayoutConstants.READING_HEADER, ReadResources.CardLayoutConstants.WAITING_MESSAGE, ReadResources.DrawableIds.WAITING_IMAGE, 4),
    READ_WAITING_2(ReadResources.CardLayoutConstants.READING_HEADER, ReadResources.CardLayoutConstants.WAITING_MESSAGE, ReadResources.DrawableIds.WAITING_IMAGE_2, 4),
    READ_SUCCESS(ReadResources.CardLayoutConstants.READING_HEADER, ReadResources.CardLayoutConstants.SUCCESS_MESSAGE, ReadResources.DrawableIds.SUCCESS_IMAGE, 4),
    READ_ERROR(ReadResources.CardLayoutConstants.READING_HEADER, ReadResources.CardLayoutConstants.ERROR_MESSAGE, ReadResources.DrawableIds.ERROR_IMAGE, 4);

    public final int level;
    public final int messageType;
    public final int headerType;
    public final int dataType;

    /**
     * The argument order is header, message, image, level, which differs from the field
     * declaration order. READ_START alone has level 0. READ_WAITING_2 differs from READ_WAITING
     * only in its image.
     */
    ReadState(int headerType, int messageType, int dataType, int level) {
        this.headerType = headerType;
        this.messageType = messageType;
        this.dataType = dataType;
        this.level = level;
    }
}
