/*
 * Holds one ChipVerifier reference as state, set once at construction.
 */
package app.ekyc3;

public final class StateHolder {
    public final ChipVerifier state;

    public StateHolder(ChipVerifier m) {
        this.state = m;
    }
}
