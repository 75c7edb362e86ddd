/*
 * Orders ScoredItem objects by score, highest first, by calling Double.compare with the arguments
 * swapped.
 */
package app.ekyc3;

import java.util.Comparator;

public final class DescendingScoredItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ScoredItem first = (ScoredItem) obj;
        ScoredItem second = (ScoredItem) obj2;
        // With scores 0.3 and 0.9, Double.compare(0.9, 0.3) returns 1, so 0.9 sorts first; NaN
        // counts as the largest value and leads.
        return Double.compare(second.score, first.score);
    }
}
