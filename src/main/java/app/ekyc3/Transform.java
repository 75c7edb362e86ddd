package app.ekyc3;

/**
 * Immutable pair of a scale and a points array, with a shared static DescendingScoreComparator.
 */
public final class Transform {
    public static final DescendingScoreComparator IDENTITY = new DescendingScoreComparator();
    public final float scale;
    public final float[] points;
    public Transform(float scale, float[] points) {
        this.scale = scale;
        this.points = points;
    }
}
