/*
 * Derives a low–high band from raw bounds. The end is clamped to limit, offset and margin are
 * subtracted from it, and the band keeps the middle 80% around the center.
 */
package app.ekyc3;

public final class CropRange {
    public final int high;
    public final int low;
    public final int width;
    public final int height;
    public final int offset;
    public final int limit;

    public CropRange(int rawStart, int rawEnd, int offset, int limit, int scaleFactor, int margin) {
        this.width = rawStart;
        this.offset = offset;
        this.limit = limit;
        this.height = scaleFactor;
        int end = rawStart > limit ?
                  limit - offset - margin :
                  rawStart - offset - margin;
        int center = (rawEnd + end) / 2;
        // E.g. rawStart 1000, rawEnd 100, offset 50, limit 800, margin 30: end 720, center 410,
        // halfRange 248, so low 162 and high 658.
        int halfRange = (end - rawEnd) * 80 / 100 / 2;
        this.low = center - halfRange;
        this.high = center + halfRange;
    }

    public final boolean isEmpty() {
        return low == 0 || high == 0 ||
               width == 0 || offset == 0 || limit == 0;
    }
}
