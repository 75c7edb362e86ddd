/*
 * Holds one static, mutable CounterHolder reference that stays null until something assigns it.
 */
package app.ekyc3;

public abstract class SharedState {
    public static CounterHolder sharedHandler;
}
