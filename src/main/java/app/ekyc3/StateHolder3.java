package app.ekyc3;

/**
 * Mutable holder. state stays null until something assigns it.
 */
public final class StateHolder3 {
    public LabelPair state;
}
