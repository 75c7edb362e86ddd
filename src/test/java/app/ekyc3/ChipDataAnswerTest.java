/*
 * Drives ResultHandler2 directly with chip-verify answers and failures, then reads back the
 * SessionStateMachine held by the shared ChipVerifier and the callback counts. Each test builds a
 * fresh CardCaptureController around the same verifier and callbacks, so the assertions see what
 * one onSuccess or onError call left behind: the error type, a counter value of 3 or 4, the
 * finalized flag, the kept result and how many retries were signalled.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asia.liquidinc.ekyc.repackage.IcExpiredDateException;

/**
 * IC chip step: the answer to the chip-data request decides the step. A server label that maps to
 * an ErrorCode ends the step with that error; an answer without one keeps the decrypted personal
 * data and lets the capture go on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipDataAnswerTest {

    /**
     * Counts calls instead of acting on them, so a test can assert that an error answer signals
     * exactly one retry and a good answer none.
     */
    private static final class Callbacks implements CaptureStepCallbacks {
        int retries;
        int finishes;

        @Override
        public void onFinished() {
            finishes++;
        }

        @Override
        public void onRetry() {
            retries++;
        }
    }

    /**
     * Built with null; the tests read its public state field after each call, so the verifier is
     * where the handler's outcome is inspected.
     */
    private final ChipVerifier verifier = new ChipVerifier(null);
    private final Callbacks callbacks = new Callbacks();

    /**
     * Points the session host's documentInfo at the counting callbacks, so a retry raised through
     * the controller reaches this instance; the other collaborators are null or fresh objects.
     */
    private ResultHandler2 handler() {
        SessionState2 host = new SessionState2();
        host.documentInfo = callbacks;
        CardCaptureController controller = new CardCaptureController(HttpClientFactory.createClient(), null, host,
                null, null, verifier, new FrameHolder(), new ChipCaptureTracker(), null);
        return new ResultHandler2(controller);
    }

    @Test
    public void expiredCardLabelEndsTheStep() {
        // A 400 answer with an empty result and label 5015: the label maps to IC_EXPIRED_DATE, so
        // the error path runs even though a result object is present.
        handler().onSuccess(new ChipVerifyResponse(ChipVerifyResult.EMPTY, new LabelHolder("5015"), 400, "{}"));
        SessionStateMachine state = verifier.state;
        assertEquals(ErrorCode.IC_EXPIRED_DATE, state.primaryHandler.errorType);
        assertEquals(4, state.retryCount);
        assertTrue(state.isFinalized);
        assertNull(state.verifyResult);
        assertEquals(1, callbacks.retries);
    }

    @Test
    public void answerWithoutErrorKeepsThePersonalData() {
        ChipVerifyResult data = new ChipVerifyResult("name", null, "kana", "19800101", "address", "20300101",
                null, null, Boolean.FALSE, Boolean.TRUE, null, null, null, null);
        // No label object at all, so there is nothing to map; the same result instance must be
        // kept (assertSame, not merely equal).
        handler().onSuccess(new ChipVerifyResponse(data, null, 201, "{}"));
        SessionStateMachine state = verifier.state;
        assertNull(state.primaryHandler);
        assertEquals(3, state.retryCount);
        assertSame(data, state.verifyResult);
        assertFalse(state.isFinalized);
        assertEquals(0, callbacks.retries);
    }

    @Test
    public void unknownLabelIsNoError() {
        // Label 9999 maps to no ErrorCode, so a present but unknown label is treated like no label
        // and the counter stays at 3.
        handler().onSuccess(new ChipVerifyResponse(ChipVerifyResult.EMPTY, new LabelHolder("9999"), 201, "{}"));
        assertNull(verifier.state.primaryHandler);
        assertEquals(3, verifier.state.retryCount);
    }

    @Test
    public void failedRequestEndsTheStepWithItsError() {
        // The failed-request path: an IcExpiredDateException lands in the same end state as the
        // mapped 5015 label, with the same error type, counter value and single retry.
        handler().onError(new IcExpiredDateException());
        SessionStateMachine state = verifier.state;
        assertEquals(ErrorCode.IC_EXPIRED_DATE, state.primaryHandler.errorType);
        assertEquals(4, state.retryCount);
        assertTrue(state.isFinalized);
        assertEquals(1, callbacks.retries);
    }
}
