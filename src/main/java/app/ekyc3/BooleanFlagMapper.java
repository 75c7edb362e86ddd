/*
 * Maps a two-valued result code to a 0/1 flag: 1 gives 1, 2 gives 0, and any other value throws a
 * NullPointerException.
 */
package app.ekyc3;

public abstract class BooleanFlagMapper {

    public static int toFlag(int result) {
        switch (result) {
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                throw null;
        }
    }
}
