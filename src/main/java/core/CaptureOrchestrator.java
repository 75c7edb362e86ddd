package core;

import app.ekyc3.AppScope;
import app.ekyc3.ChipCaptureTracker;
import app.ekyc3.ChipReaderListener;
import app.ekyc3.ChipVerifier;
import app.ekyc3.VerificationRequests;

/**
 * What the chip verification screen's document capture (DocumentCaptureFragment3) hands its
 * controller for the captured images: the shared verifier, the image tracker, the main and card
 * dispatchers and the request client. All fixed at construction.
 */
public final class CaptureOrchestrator {
    public final ChipVerifier sessionHolder;
    public final ChipCaptureTracker imageSource;
    public final ChipReaderListener mainScope;
    public final ChipReaderListener cardScope;
    public final VerificationRequests requests;

    public CaptureOrchestrator(ChipVerifier sessionHolder, ChipCaptureTracker imageSource, AppScope mainScope, AppScope cardScope, VerificationRequests requests) {
        this.sessionHolder = sessionHolder;
        this.imageSource = imageSource;
        this.mainScope = mainScope;
        this.cardScope = cardScope;
        this.requests = requests;
    }
}
