/*
 * Immutable int box whose Integer constructor maps null to 0.
 */
package app.ekyc3;

public final class IntWrapper {
    public final int value;

    public IntWrapper(int i) {
        this.value = i;
    }

    public IntWrapper(Integer num) {
        this(num == null ? 0 : num);
    }
}
