/*
 * Mutable holder for four long timing values, each set to zero on construction.
 */
package app.ekyc3;

public final class FrameTimings {

    public long endTime;
    public long lastTime;
    public long startTime;
    public long totalTime;

    public FrameTimings() {
        this.endTime = 0;
        this.lastTime = 0;
        this.startTime = 0;
        this.totalTime = 0;
    }
}
