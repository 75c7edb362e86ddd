/*
 * Groups four dependencies set once at construction; the VibrationHelper argument is stored as
 * tracker under its Callback type.
 */
package app.ekyc3;

public final class ScreenDependencies {
    public final CardFrameChecker repository;
    public final ChipStatusReporter store;
    public final Repository client;
    public final Callback tracker;

    public ScreenDependencies(CardFrameChecker f, ChipStatusReporter s, Repository c, VibrationHelper tracker) {
        this.repository = f;
        this.store = s;
        this.client = c;
        this.tracker = tracker;
    }
}
