/*
 * Declares no members; ErrorReporter2 holds its session as this type and casts it to CaptureState.
 */
package app.ekyc3;

public interface CardSource {
}
