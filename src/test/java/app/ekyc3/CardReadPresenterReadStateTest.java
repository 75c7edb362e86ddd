/*
 * Drives CardReadPresenter.updateGuidance with a driver's licence session at a given chip step. It
 * records what the presenter asks its navigator to show. A proxy navigator turns onDocumentRead
 * into its ReadState argument and onNext into "closed". Each case must produce exactly one such
 * call.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chip reading screen: the reading dialog follows the driver's licence step. The second
 * explanation (reading started) shows READ_START; the third shows READ_SUCCESS once the read is
 * done, READ_ERROR when an error is recorded and READ_WAITING otherwise; any other step closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReadPresenterReadStateTest {

    /**
     * Holds, in order, every navigator call of interest made by the current case.
     */
    private final List<Object> shown = new ArrayList<>();

    private Object dialogFor(ChipFlowPhase step, boolean readDone, ErrorResult2 error) {
        // Only the SessionState2 is real; the other nineteen arguments are null.
        ServiceLocator4 hub = new ServiceLocator4(new SessionState2(), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        CardReadPresenter presenter = new CardReadPresenter(new Placeholder(), null, hub);
        // Any navigator method other than these two is ignored and returns null.
        presenter.navigator = (KycViewCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {KycViewCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDocumentRead")) {
                        shown.add(args[0]);
                    } else if (method.getName().equals("onNext")) {
                        shown.add("closed");
                    }
                    return null;
                });
        // The read-done flag goes in canResume and a recorded error goes in primaryHandler;
        // updateGuidance reads the step from initialState.
        SessionStateMachine state = new SessionStateMachine();
        state.request = DocumentType.DRIVER_LICENSE;
        state.phase = 3;
        state.initialState = step;
        state.canResume = readDone;
        state.primaryHandler = error;
        // The list is cleared after the presenter and navigator are built, so only the
        // updateGuidance call below is counted.
        shown.clear();
        presenter.updateGuidance(state);
        // A step that both showed a dialog and closed it, or did neither, fails here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void readingDialogFollowsTheStep() {
        assertEquals(ReadState.READ_START, dialogFor(ChipFlowPhase.CHIP_READING_EXPLANATION_SECOND, false, null));
        assertEquals(ReadState.READ_SUCCESS, dialogFor(ChipFlowPhase.CHIP_READING_EXPLANATION_THIRD, true, null));
        // With no finished read, a recorded error turns the third explanation into READ_ERROR
        // instead of READ_WAITING.
        assertEquals(ReadState.READ_ERROR,
                dialogFor(ChipFlowPhase.CHIP_READING_EXPLANATION_THIRD, false, new ErrorResult2(ErrorCode.UNEXPECTED)));
        assertEquals(ReadState.READ_WAITING, dialogFor(ChipFlowPhase.CHIP_READING_EXPLANATION_THIRD, false, null));
        assertEquals("closed", dialogFor(ChipFlowPhase.CHIP_READING_EXPLANATION_FIRST, false, null));
        // SEND_CHIP_DATA closes the dialog even when the read is done.
        assertEquals("closed", dialogFor(ChipFlowPhase.SEND_CHIP_DATA, true, null));
    }
}
