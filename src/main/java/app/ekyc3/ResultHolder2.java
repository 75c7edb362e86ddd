/*
 * Wraps a single ChipResultHolder, fixed at construction.
 */
package app.ekyc3;

public final class ResultHolder2 {

    public final ChipResultHolder result;

    public ResultHolder2(ChipResultHolder result) {
        this.result = result;
    }
}
