package license;

/** Common data of a driver's licence: tags 45 and 46. */
public class Dg1Data {
    private final byte[] tag45;
    private final byte[] tag46;

    public Dg1Data(byte[] tag45, byte[] tag46) {
        this.tag45 = tag45;
        this.tag46 = tag46;
    }
}
