/*
 * Wraps state_enabled, its negation or 0 in a one-element state array.
 */
package app.ekyc3;

public enum ViewStateSet {
    ENABLE(android.R.attr.state_enabled),
    DISABLE(-android.R.attr.state_enabled),
    DEFAULT(0);

    public final int[] stateValues;

    ViewStateSet(int state) {
        this.stateValues = new int[]{state};
    }
}
