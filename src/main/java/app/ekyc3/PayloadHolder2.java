package app.ekyc3;

/**
 * Holds one reporter, fixed when it is constructed.
 */
public final class PayloadHolder2 {
    public final StatusReporter payload;

    public PayloadHolder2(StatusReporter payload) {
        this.payload = payload;
    }
}
