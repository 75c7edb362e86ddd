package app.ekyc3;

/**
 * Mutable bag of five public collaborator slots, each null until assigned.
 */
public final class ScanSession {

    public ScanListener2 reader;

    public ChipLifecycleListener config;

    public ResultCallback7 processor;

    public ErrorHandler validator;

    public CaptureListener sink;

}
