/*
 * The three capture poses; FRONT, DIAGONAL and BACK have ordinals 0, 1 and 2.
 */
package app.ekyc3;

public enum CapturePose {
    FRONT, DIAGONAL, BACK
}
