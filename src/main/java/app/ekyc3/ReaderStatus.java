/*
 * Single-constant enum pairing the reader-position-detector state with a resource constant stored
 * as code.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ReaderStatus {
    READER_POSITION_DETECTOR_WORKING(CardLayoutConstants.readerPositionDetectorWorking);
    
    public final int code;

    ReaderStatus(int code2) {
        this.code = code2;
    }
}
