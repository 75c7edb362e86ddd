/*
 * Two-valued enum, NEXT and RETAKE, with no fields or behavior.
 */
package app.ekyc3;

public enum ReviewAction {
    NEXT, RETAKE
}
