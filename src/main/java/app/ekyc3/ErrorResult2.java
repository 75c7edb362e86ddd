package app.ekyc3;

/**
 * An error recorded on a flow state: its code, the reader's count (-1 when none) or extra value,
 * and the server's message and detail when the error carried them.
 */
public final class ErrorResult2 {
    public final ErrorCode errorType;
    public final int errorCode;
    public final CounterValue cause;
    public String message;
    public String detail;
    public boolean handled = false;

    public ErrorResult2(ErrorCode errorType) {
        this(errorType, -1);
    }

    public ErrorResult2(ErrorCode errorType, int errorCode) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.cause = null;
    }

    public ErrorResult2(ErrorCode errorType, CounterValue cause) {
        this.errorType = errorType;
        this.errorCode = -1;
        this.cause = cause;
    }
}
