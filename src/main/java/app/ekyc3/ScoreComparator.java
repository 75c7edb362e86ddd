/*
 * Orders ScoredItem by score, ascending. Double.compare places NaN after all other values and -0.0
 * before 0.0.
 */
package app.ekyc3;

import java.util.Comparator;

/**
 * {@link ScoredItem}のComparator
 * doubleの値を基準にソートする：昇順
 */
public final class ScoreComparator implements Comparator<ScoredItem> {
    @Override
    public final int compare(ScoredItem o1, ScoredItem o2) {
        return Double.compare(o1.score, o2.score);
    }
}
