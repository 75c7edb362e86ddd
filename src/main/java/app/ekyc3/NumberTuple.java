/*
 * An abstract base holding two ints and a Number array, all set at construction; the array is
 * stored as given.
 */
package app.ekyc3;

public abstract class NumberTuple {
    public final int first;
    public final int second;
    public final Number[] values;

    public NumberTuple(int first, int second, Number[] values) {
        this.first = first;
        this.second = second;
        this.values = values;
    }
}
