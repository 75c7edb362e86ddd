package app.ekyc3;

public final class SessionHolder10 {
    public final JsonBuilder session;

    /**
     * Wraps one JsonBuilder. The reference cannot be replaced after construction.
     */
    public SessionHolder10(JsonBuilder session) {
        this.session = session;
    }
}
