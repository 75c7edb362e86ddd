/*
 * Process-wide static slot for a LabelPairHolder, shared by all code that reads it. It is null
 * until something assigns it.
 */
package app.ekyc3;

public abstract class SharedStateHolder {
    public static LabelPairHolder sharedState;
}
