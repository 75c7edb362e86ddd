package license;

/** One external-character entry read from a driver's licence. */
public class CertData {
    private final byte[] data;

    public CertData(byte[] data) {
        this.data = data;
    }
}
