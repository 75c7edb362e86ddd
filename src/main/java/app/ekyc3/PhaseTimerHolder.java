/*
 * A static holder for one shared PhaseTimer; it starts null until a caller assigns it.
 */
package app.ekyc3;

public abstract class PhaseTimerHolder {
    public static PhaseTimer instance;
}
