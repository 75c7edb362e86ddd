package app.ekyc3;

public abstract class IndexConverter {
    /**
     * Maps 1 to -1 and 2 to 0; any other value throws.
     */
    public static int convert(int b) {
        switch (b) {
            case 1: return -1;
        }
        switch (b) {
            case 2: return 0;
        }
        // throw null raises a NullPointerException for every other input.
        throw null;
    }
}
