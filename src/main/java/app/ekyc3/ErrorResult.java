package app.ekyc3;

public final class ErrorResult {
    /**
     * Set once; the only state this result keeps.
     */
    public final TextWrapper response;

    /**
     * Creates a new ErrorResult wrapping the given response; the other arguments are ignored.
     */
    public ErrorResult(TextWrapper delegate,
                int placeholder1,
                String placeholder2) {
        this.response = delegate;
    }
}
