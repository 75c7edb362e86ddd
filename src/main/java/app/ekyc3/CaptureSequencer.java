/*
 * Steps through a saved list of card sides and issues one chip capture call per side. Once the
 * step reaches the completed count, it sends one final request built from the front and
 * capture-area listeners. Each chip call runs with a FallbackCallback given the current step and
 * list, and the final call with a ProcessCallback holding this sequencer. trackEvent separately
 * logs a KPI event for a capture result.
 */
package app.ekyc3;

import android.text.TextUtils;

import java.util.List;

public final class CaptureSequencer {

    public final ChipReaderListener frontView;
    public final ChipReaderListener backView;
    public final ChipReaderListener diagonalView;
    public final ChipReaderListener captureArea;

    public final VerificationRequests dispatcher;
    public final ResultHolder3 repository;

    public final StatusReporter screenNavigator;
    public final ItemHolder2 cameraController;
    public final ChipCaptureTracker lifecycleBinder;

    public final CaptureCommand analyticsTracker;

    public CaptureSequencer(
            AppScope frontView, AppScope backView, AppScope diagonalView, AppScope captureArea,
            VerificationRequests dispatcher, ResultHolder3 repository,
            StatusReporter screenNavigator, ItemHolder2 cameraController,
            ChipCaptureTracker lifecycleBinder, CaptureCommand analyticsTracker) {
        this.frontView = frontView;
        this.backView = backView;
        this.diagonalView = diagonalView;
        this.captureArea = captureArea;
        this.dispatcher = dispatcher;
        this.repository = repository;
        this.screenNavigator = screenNavigator;
        this.cameraController = cameraController;
        this.lifecycleBinder = lifecycleBinder;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Static, so the sequencer is passed explicitly. With savedElements FRONT, BACK and
     * completedStep 2, step 0 captures FRONT using startTransition, step 1 captures BACK using
     * animator, and step 2 dispatches the final request. step must be a valid index while below
     * completedStep, and a side other than the three listed does nothing.
     */
    public static void captureNext(CaptureSequencer that, int step, int completedStep, TransitionHolder transitions, List savedElements) {
        if (step < completedStep) {
            switch ((CardSide) savedElements.get(step)) {
                case FRONT: that.requestCapture(step, transitions.startTransition, CardSide.FRONT, savedElements); break;
                case DIAGONAL: that.requestCapture(step, transitions.endTransition, CardSide.DIAGONAL, savedElements); break;
                case BACK: that.requestCapture(step, transitions.animator, CardSide.BACK, savedElements); break;
                default: break;
            }
        } else {
            that.dispatcher.request(that.frontView, that.captureArea)
                    .execute(new ProcessCallback(that));
        }
    }

    public final void requestCapture(int step, ImageRotationState element, CardSide side, List savedElements) {

        ChipReaderListener view = frontView;
        // Chooses by ordinal: 1 picks diagonalView, 2 picks backView, and any other ordinal keeps
        // frontView.
        switch (side.ordinal()) {
            case 1: view = diagonalView; break;
            case 2: view = backView; break;
            default: break;
        }

        dispatcher.createChipCall(side, element, view, captureArea)
                .execute(new FallbackCallback(this, step, savedElements));
    }

    /**
     * A null documentType logs nothing. A non-zero resultCode always reports exceedRetryLimit. A
     * zero code joins bufferList with dashes, so a and b give a-b, and a null list logs nothing.
     */
    public final void trackEvent(DocumentType documentType, ComplyStep pageId, int resultCode, String[] bufferList) {
        if (documentType == null) {
            return;
        }

        String result;
        if (resultCode != 0) {
            result = "exceedRetryLimit";
        } else {
            if (bufferList == null) {
                return;
            }
            result = TextUtils.join("-", bufferList);
        }

        VerifyRequest request = new VerifyRequest(20, documentType, pageId);
        CaptureCommand tracker = analyticsTracker;
        NameValue2 eventResult = request.makeResult(result);
        EventPayload event =
                new EventPayload("eventId", request.getKey(), eventResult);
        ((AnalyticsLogger) tracker).logKpi(event);
    }
}
