package app.ekyc3;

/**
 * The label stays null until assigned.
 */
public final class LabelHolder {
    public CodeLabel label;
}
