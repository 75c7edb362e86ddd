package app.ekyc3;

/**
 * 読み取り方法の種類
 */
public enum ReadingMethod {

    /** ICチップから読み取り */
    READ_CHIP,

    /** 撮影 */
    CAPTURE;

}
