package app.ekyc3;

/**
 * Immutable holder for one label string set at construction.
 */
public final class LabelHolder {
    public final String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
