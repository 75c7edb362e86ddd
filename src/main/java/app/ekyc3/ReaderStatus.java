package app.ekyc3;

public enum ReaderStatus {
    READER_POSITION_DETECTOR_WORKING(res.CardLayoutConstants.readerPositionDetectorWorking);
    
    /**
     * Holds the CardLayoutConstants value passed in, not a numeric status.
     */
    public final int code;

    ReaderStatus(int code2) {
        this.code = code2;
    }
}
