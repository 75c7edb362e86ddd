/*
 * Collects the given ints into a hash set, so duplicates collapse; for example, {1, 1, 2} keeps 1
 * and 2.
 */
package app.ekyc3;

import java.util.HashSet;

public final class IntegerSet {

    public final HashSet values = new HashSet<>();

    public IntegerSet(int[] ints) {
        for (int i : ints) {
            this.values.add(i);
        }
    }
}
