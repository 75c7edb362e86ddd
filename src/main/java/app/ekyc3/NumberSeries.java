package app.ekyc3;

/**
 * Abstract subtype that passes both ints and the values array to NumberTuple unchanged.
 */
public abstract class NumberSeries extends NumberTuple {
    public NumberSeries(int num1, int num2, Number values[]) {
        super(num1, num2, values);
    }
}
