package app.ekyc3;

/**
 * Maps one failure description to another.
 */
public interface ExceptionMapper {
    FailureInfo mapException(FailureInfo failureInfo);
}
