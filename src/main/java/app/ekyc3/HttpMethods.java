package app.ekyc3;

/**
 * HTTP method name for the method code of a request: 1 is POST, 2 is GET. Other codes give null.
 */
public abstract class HttpMethods {
    public static String toName(int method) {
        switch (method) {
            case 1:
                return "POST";
            case 2:
                return "GET";
            default:
                return null;
        }
    }
}
