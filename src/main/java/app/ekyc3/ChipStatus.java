package app.ekyc3;

/**
 * What the read-position content view shows; WORKING (ordinal 0) plays the guide video.
 */
public enum ChipStatus {
    WORKING
}
