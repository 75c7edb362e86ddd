package app.ekyc3;

/**
 * Mutable holder of the face flow's verification result; getResult returns null until result is
 * assigned.
 */
public final class SelfieResultHolder {
    public DocumentResult result;

    public final DocumentResult getResult() {
        return result;
    }
}
