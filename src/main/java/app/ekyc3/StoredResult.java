package app.ekyc3;

/**
 * Type of the value that StoredResultHolder (the analytics logger's SourceHolder2) keeps; nothing in the
 * SDK sets or reads it yet, so it declares no operations.
 */
public interface StoredResult {
}
