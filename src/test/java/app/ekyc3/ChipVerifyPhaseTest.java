package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IC chip verification: the submit result sets the flow's verify phase (3 done, 4 failed), and the
 * flow controller finishes the step on phase 3 by opening the gate that lets the stepper leave the
 * verify phase.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipVerifyPhaseTest {

    private static final class Sink implements CaptureListener {
        int finished;

        @Override
        public void onFinished() {
            finished++;
        }

        @Override
        public void onRetry() {
        }
    }

    @Test
    public void acceptedResultFinishesTheStep() {
        StepStateTracker tracker = new StepStateTracker(null);
        RequestPipeline pipeline = new RequestPipeline(null, null, null, tracker, null, null, null);
        new ChipReadCallbackAdapter(pipeline).onSuccess(new Result(null, null, 200, null));
        assertEquals(3, tracker.state.attempts);

        ScanSession session = new ScanSession();
        Sink sink = new Sink();
        session.sink = sink;
        tracker.state.inProgress = true;
        new FlowController(new Placeholder(), null, session, null, null, tracker, null, null).handleRetry();
        assertTrue(tracker.state.locked);
        assertFalse(tracker.state.inProgress);
        assertEquals(1, sink.finished);

        // The stepper now moves on from the verify phase (mode 4, phase index 3) to the next one.
        tracker.state.mode = 4;
        new StateStepper(tracker, null).advance();
        assertEquals(5, tracker.state.mode);
    }

    @Test
    public void mappedServerErrorMarksTheVerifyFailed() {
        StepStateTracker tracker = new StepStateTracker(null);
        RequestPipeline pipeline = new RequestPipeline(null, null, null, tracker, null, null, null);
        new ChipReadCallbackAdapter(pipeline).onSuccess(new Result(null, new KeyValuePair("5002", null), 400, null));
        assertEquals(4, tracker.state.attempts);
        assertFalse(tracker.state.locked);

        // Without the gate the stepper stays in the verify phase.
        tracker.state.mode = 4;
        new StateStepper(tracker, null).advance();
        assertEquals(4, tracker.state.mode);
    }
}
