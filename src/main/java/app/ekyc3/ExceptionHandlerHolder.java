package app.ekyc3;

/**
 * Holds the chip screen's shared result model; created on first use by ChipIdentificationFragment2.
 */
public abstract class ExceptionHandlerHolder {
    public static ViewState2 handler;
}
