package app.ekyc3;

/**
 * HTTP method name for the method code of a request: 1 is POST, 2 is GET, 3 is PUT (the agreement
 * and the applicant's confirmation, which update what the server holds). Other codes give null.
 */
public abstract class HttpMethods {
    public static String toName(int method) {
        switch (method) {
            case 1:
                return "POST";
            case 2:
                return "GET";
            case 3:
                return "PUT";
            default:
                return null;
        }
    }
}
