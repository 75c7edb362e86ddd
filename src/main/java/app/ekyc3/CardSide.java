/*
 * Card faces a request can target; CardCaptureController asks for BACK.
 */
package app.ekyc3;

public enum CardSide {
    FRONT,
    BACK,
    DIAGONAL
}
