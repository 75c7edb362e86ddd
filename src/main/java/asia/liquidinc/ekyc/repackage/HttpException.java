package asia.liquidinc.ekyc.repackage;

/**
 * A request that HttpRequestClient could not write: its body or a multipart part failed, or a part
 * had an unknown type.
 */
public final class HttpException extends Exception {
    public HttpException(Exception cause) {
        super(cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
