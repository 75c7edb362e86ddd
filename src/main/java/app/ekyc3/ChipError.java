/*
 * Immutable pair of a KeyValuePair cause and an integer error code.
 */
package app.ekyc3;

public final class ChipError {

    public final KeyValuePair cause;
    public final int errorCode;

    public ChipError(KeyValuePair keyValuePair, int errorCode) {
        this.cause = keyValuePair;
        this.errorCode = errorCode;
    }
}
