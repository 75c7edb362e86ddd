package app.ekyc3;

/**
 * Holds a chip step's result callback, label pair, integer kind and label, and exposes each
 * through a getter; the fields are final and set only in the constructor.
 */
public final class ChipStep {
    public final ResultCallback2 type;
    public final LabelPair2 mode;
    /**
     * Stored as given, with no range check.
     */
    public final int kind;
    public final String label;

    public ChipStep(ResultCallback2 type, LabelPair2 mode, int kind, String label) {
        this.type = type;
        this.mode = mode;
        this.kind = kind;
        this.label = label;
    }

    public final LabelPair2 getMode() {
        return mode;
    }

    public final String getLabel() {
        return label;
    }

    public final int getKind() {
        return kind;
    }

    public final ResultCallback2 getType() {
        return type;
    }
}
