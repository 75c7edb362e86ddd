package core;

import app.ekyc3.Callback;
import app.ekyc3.CaptureCommand;
import app.ekyc3.ChipVerifier;
import app.ekyc3.DebounceTimer;
import app.ekyc3.ReadContext;

/**
 * What the chip verification screen's back-side capture steps report with (ChipScanController):
 * the shared verifier, the read settings, the vibration feedback, the pose timer and the KPI sink.
 * All fixed at construction.
 */
public final class ChipReadCoordinator {
    public final ChipVerifier sessionHolder;
    public final ReadContext settings;
    public final Callback feedback;
    public final DebounceTimer sideTracker;
    public final CaptureCommand logger;

    public ChipReadCoordinator(ChipVerifier sessionHolder, ReadContext settings, Callback feedback, DebounceTimer sideTracker, CaptureCommand logger) {
        this.sessionHolder = sessionHolder;
        this.settings = settings;
        this.feedback = feedback;
        this.sideTracker = sideTracker;
        this.logger = logger;
    }
}
