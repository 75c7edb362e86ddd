package app.ekyc3;

import java.util.ArrayList;

/**
 * Pairs two fixed labels with a raw-typed ArrayList that starts empty and stays mutable for
 * callers to fill.
 */
public final class LabelEntry extends Object {
    public final String primaryLabel;
    public final String secondaryLabel;
    public final ArrayList items = new ArrayList<>();

    public LabelEntry(String primaryLabel, String secondaryLabel) {
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }
}
