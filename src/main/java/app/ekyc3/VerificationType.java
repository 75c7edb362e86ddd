package app.ekyc3;

/**
 * Kinds of verification: document or face.
 */
public enum VerificationType {
    /**
     * Reordering constants changes their ordinal values.
     */
    DOCUMENT,
    FACE;
}
