package result;

/** The three back-side parts of a residence card (D2, D3, D4); null where the card holds none. */
public class SignatureParts {
    private final byte[] partD2;
    private final byte[] partD3;
    private final byte[] partD4;

    public SignatureParts(byte[] partD2, byte[] partD3, byte[] partD4) {
        this.partD2 = partD2;
        this.partD3 = partD3;
        this.partD4 = partD4;
    }
}
