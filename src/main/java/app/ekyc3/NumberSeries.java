/*
 * Abstract subtype of NumberTuple that only forwards its constructor arguments to it.
 */
package app.ekyc3;

public abstract class NumberSeries extends NumberTuple {
    public NumberSeries(int first, int second, Number values[]) {
        super(first, second, values);
    }
}
