package license;

import java.util.ArrayList;

/**
 * Changes written on a driver's licence: the flag (tag 50), eight lists of entries, and for the
 * second list whether each entry held marked (embedded) data and that data.
 */
public class Dg6Data {
    private final boolean valid;
    private final ArrayList first;
    private final ArrayList second;
    private final ArrayList third;
    private final ArrayList fourth;
    private final ArrayList fifth;
    private final ArrayList sixth;
    private final ArrayList seventh;
    private final ArrayList eighth;
    private final AuthInfo authInfo;
    private final ArrayList embeddedFlags;
    private final ArrayList embeddedData;

    public Dg6Data(boolean valid, ArrayList first, ArrayList second, ArrayList third, ArrayList fourth,
                   ArrayList fifth, ArrayList sixth, ArrayList seventh, ArrayList eighth, AuthInfo authInfo,
                   ArrayList embeddedFlags, ArrayList embeddedData) {
        this.valid = valid;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.authInfo = authInfo;
        this.embeddedFlags = embeddedFlags;
        this.embeddedData = embeddedData;
    }

    public ArrayList getSecond() {
        return second;
    }
}
