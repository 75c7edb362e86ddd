package app.ekyc3;

/**
 * 読み取り方法の種類
 */
public enum CaptureMode2 {

    /** ICチップから読み取り */
    READ_CHIP,

    /** 撮影 */
    CAPTURE;

}
