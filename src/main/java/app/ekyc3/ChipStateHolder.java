/*
 * Pairs a StatusReporter with its own CaptureFrame2, which is created fresh for each holder.
 */
package app.ekyc3;

public final class ChipStateHolder {

    public final StatusReporter controller;
    public final CaptureFrame2 cache = new CaptureFrame2();

    public ChipStateHolder(StatusReporter statusReporter) {
        this.controller = statusReporter;
    }
}
