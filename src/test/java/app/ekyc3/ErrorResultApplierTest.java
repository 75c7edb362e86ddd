/*
 * Records a VerificationError2 on a FlowController2, runs ErrorResultApplier over a fresh
 * CaptureState and checks the status and SE code written into that state's status and message
 * fields.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.result.ResultStatus;

/**
 * Document step: the error that ended the capture decides the status and the SE code that the
 * document result hands back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorResultApplierTest {

    /**
     * A null error skips onStateEntered, so the applier sees a controller with nothing recorded;
     * the controller and the applier both take the facade from ServiceLocator.
     */
    private static CaptureState apply(VerificationError2 error) {
        FlowController2 flow = new FlowController2(ServiceLocator.getApiFacade());
        if (error != null) {
            flow.onStateEntered(error);
        }
        CaptureState result = new CaptureState();
        new ErrorResultApplier(result, flow, ServiceLocator.getApiFacade()).applyError();
        return result;
    }

    @Test
    public void errorsMapToTheirStatusAndCode() {
        CaptureState timeout = apply(VerificationError2.SCREEN_TIMEOUT);
        assertEquals(ResultStatus.SCREEN_TIMEOUT, timeout.status);
        assertEquals("SE10021", timeout.message);

        // A refused camera permission reports as PERMISSION_NOT_ALLOWED, a differently named
        // status, so the mapping does not follow the error's name.
        CaptureState refused = apply(VerificationError2.CAMERA_PERMISSION_REFUSED_NOW);
        assertEquals(ResultStatus.PERMISSION_NOT_ALLOWED, refused.status);
        assertEquals("SE10011", refused.message);

        CaptureState maintenance = apply(VerificationError2.MAINTENANCE);
        assertEquals(ResultStatus.MAINTENANCE, maintenance.status);
        assertEquals("SE10001", maintenance.message);
    }

    @Test
    public void noRecordedErrorIsAnUnexpectedError() {
        // With nothing recorded the applier still writes a result: the generic ERROR status with
        // SE90000.
        CaptureState none = apply(null);
        assertEquals(ResultStatus.ERROR, none.status);
        assertEquals("SE90000", none.message);
    }
}
