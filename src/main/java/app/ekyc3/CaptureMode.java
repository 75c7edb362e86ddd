/*
 * Names three capture modes, in ordinal order FRONT, FLASH, MUSCLE.
 */
package app.ekyc3;

public enum CaptureMode {
    FRONT,
    FLASH,
    MUSCLE
}
