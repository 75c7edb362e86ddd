/*
 * Orders Transform objects by scale from largest to smallest, with equal scales comparing as 0.
 */
package app.ekyc3;

import java.util.Comparator;

public final class DescendingScoreComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((int) Math.signum(Float.compare(((Transform) first).scale, ((Transform) second).scale))) * -1;
    }
}
