/*
 * Orders integer ranges by upper bound, highest first, and breaks ties by lower bound, lowest
 * first.
 */
package app.ekyc3;

import android.util.Range;

import java.util.Comparator;

public final class RangeComparator implements Comparator<Range<Integer>> {
    @Override
    public int compare(Range<Integer> lhs, Range<Integer> rhs) {
        int diff = rhs.getUpper() - lhs. getUpper();
        // Example: [10,30] sorts before [15,30], and both sort before [5,20].
        return (diff == 0) ? lhs.getLower() - rhs.getLower() : diff;
    }
}
