package app.ekyc3;

/**
 * An item ranked by its score; ScoreComparator and DescendingScoredItemComparator order items by it.
 */
public final class ScoredItem {
    public double score;
}
