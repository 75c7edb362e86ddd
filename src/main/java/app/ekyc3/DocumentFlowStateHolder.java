package app.ekyc3;

/**
 * Process-wide flow state of the document capture screen; null until the screen first needs it.
 */
public abstract class DocumentFlowStateHolder {
    public static FlowController2 service;
}
