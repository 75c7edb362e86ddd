/*
 * Result codes whose values match Android's Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
 */
package app.ekyc3;

public enum ResultCode {
    OK(-1),
    CANCEL(0);

    public final int value;

    private ResultCode(int i) {
        this.value = i;
    }
}
