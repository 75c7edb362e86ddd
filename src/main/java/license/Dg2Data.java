/*
 * Holds the parsed fields of one licence file exactly as passed to the constructor. Only name,
 * embeddedName, licenseNumber and tag 1B have getters. The other fields are kept but are not
 * readable from outside.
 */
package license;

import java.util.ArrayList;

/**
 * Entries of a driver's licence (tags 11 to 21, the conditions 1C-1F and the licence dates 22-33).
 * When the name held marked (embedded) data, name is the part before the marker and embeddedName
 * the marked part.
 */
public class Dg2Data {
    private final byte[] tag11;
    private final byte[] name;
    private final byte[] tag13;
    private final byte[] tag14;
    private final byte[] tag15;
    private final byte[] tag16;
    private final byte[] tag17;
    private final byte[] tag18;
    private final byte[] tag19;
    private final byte[] tag1A;
    private final byte[] tag1B;
    /**
     * Raw lists whose element type the code does not fix. Readers must cast each element.
     */
    private final ArrayList conditions;
    private final byte[] tag20;
    private final byte[] licenseNumber;
    private final ArrayList licenseDates;
    private final AuthInfo authInfo;
    private final boolean hasEmbedded;
    private final byte[] embeddedName;

    public Dg2Data(byte[] tag11, byte[] name, byte[] tag13, byte[] tag14, byte[] tag15, byte[] tag16,
                   byte[] tag17, byte[] tag18, byte[] tag19, byte[] tag1A, byte[] tag1B, ArrayList conditions,
                   byte[] tag20, byte[] licenseNumber, ArrayList licenseDates, AuthInfo authInfo,
                   boolean hasEmbedded, byte[] embeddedName) {
        // Arrays and lists are stored by reference, so the caller and this object share them.
        this.tag11 = tag11;
        this.name = name;
        this.tag13 = tag13;
        this.tag14 = tag14;
        this.tag15 = tag15;
        this.tag16 = tag16;
        this.tag17 = tag17;
        this.tag18 = tag18;
        this.tag19 = tag19;
        this.tag1A = tag1A;
        this.tag1B = tag1B;
        this.conditions = conditions;
        this.tag20 = tag20;
        this.licenseNumber = licenseNumber;
        this.licenseDates = licenseDates;
        this.authInfo = authInfo;
        this.hasEmbedded = hasEmbedded;
        this.embeddedName = embeddedName;
    }

    /**
     * Returns the stored array itself, so a change made by the caller shows in this object.
     */
    public byte[] getName() {
        return name;
    }

    /**
     * Only meaningful when hasEmbedded is true, which this class does not check.
     */
    public byte[] getEmbeddedName() {
        return embeddedName;
    }

    public byte[] getLicenseNumber() {
        return licenseNumber;
    }

    public byte[] getTag1B() {
        return tag1B;
    }
}
