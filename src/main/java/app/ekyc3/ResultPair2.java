/*
 * Pairs a RequestBuilder2 with a TokenStore; both final fields are set only in the constructor.
 */
package app.ekyc3;

public final class ResultPair2 {
    public final RequestBuilder2 first;
    public final TokenStore second;

    public ResultPair2(RequestBuilder2 requestBuilder2, TokenStore chipCounter) {
        this.first = requestBuilder2;
        this.second = chipCounter;
    }
}
