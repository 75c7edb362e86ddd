/*
 * Adds nothing to ResultCallback2, so its behaviour is whatever that interface's default methods
 * define.
 */
package app.ekyc3;

public final class NoOpCallback implements ResultCallback2 {
}
