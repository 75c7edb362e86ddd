/*
 * Immutable HTTP response holding a body and a status code; the constructor takes the body first.
 */
package app.ekyc3;

public final class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(String body, int statusCode) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public final String getBody() {
        return this.body;
    }

    /**
     * Only 200 and 201 count as success; any other code, such as 204, does not.
     */
    public final boolean isSuccess() { return this.statusCode == 200 || this.statusCode == 201; }

    public final int getStatusCode() {
        return this.statusCode;
    }
}
