/*
 * Immutable status value with a code, a sub-code that defaults to -1, and an optional SizeHolder
 * payload.
 */
package app.ekyc3;

public final class StatusCode {
    public final int code;
    public final int subCode;
    public final SizeHolder payload;

    public StatusCode(int code) {
        this.code = code;
        this.subCode = -1;
        this.payload = null;
    }

    public StatusCode(int code, int subCode) {
        this.code = code;
        this.subCode = subCode;
        this.payload = null;
    }

    /**
     * The payload constructor always sets code 51 and sub-code -1.
     */
    public StatusCode(SizeHolder payload) {
        this.code = 51;
        this.subCode = -1;
        this.payload = payload;
    }
}
