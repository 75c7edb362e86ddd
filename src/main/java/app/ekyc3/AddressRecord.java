package app.ekyc3;

/**
 * My Number card basic-info read result (ResponseConverter.toAddress): the three combined text fields, the
 * face image as JPEG and the DG1 text, in that constructor order.
 */
public final class AddressRecord {
    public final String first;
    public final String second;
    public final String third;
    public final byte[] data;
    public final String fourth;

    public AddressRecord(String first, String second, String third, byte[] data, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.data = data;
        this.fourth = fourth;
    }
}
