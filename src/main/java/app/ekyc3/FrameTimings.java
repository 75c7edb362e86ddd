package app.ekyc3;

/**
 * Four timing values that start at zero.
 */
public final class FrameTimings {

    public long a;
    public long b;
    public long c;
    public long d;

    public FrameTimings() {
        this.a = 0;
        this.b = 0;
        this.c = 0;
        this.d = 0;
    }
}
