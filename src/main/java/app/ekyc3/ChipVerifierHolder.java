package app.ekyc3;

/** The process-wide ChipVerifier, built on first use by whoever needs it. */
public abstract class ChipVerifierHolder {
    public static ChipVerifier instance;
}
