package app.ekyc3;

/**
 * Helpers for states held as plain ints: a state is its position plus one, and 0 stands for no
 * state.
 */
public abstract class StateUtils {

    /** Position of the state; 0 (no state) throws NullPointerException. */
    public static int ordinal(int state) {
        if (state == 0) {
            throw new NullPointerException();
        }
        return state - 1;
    }

    /** The states of a kind with count entries, in order: 1 to count. */
    public static int[] values(int count) {
        int[] states = new int[count];
        for (int i = 0; i < count; i++) {
            states[i] = i + 1;
        }
        return states;
    }

    public static boolean hasState(int state, int expected) {
        return state == expected;
    }
}
