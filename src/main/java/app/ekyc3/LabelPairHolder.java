/*
 * Mutable holder for one LabelPair. The field is null until something assigns it.
 */
package app.ekyc3;

public final class LabelPairHolder {
    public LabelPair state;
}
