package license;

import java.util.ArrayList;

/** Changed external characters of a driver's licence: the flag (tag AA) and the five entries. */
public class Dg4Data {
    private final boolean valid;
    private final ArrayList items;
    private final AuthInfo authInfo;

    public Dg4Data(boolean valid, ArrayList items, AuthInfo authInfo) {
        this.valid = valid;
        this.items = items;
        this.authInfo = authInfo;
    }
}
