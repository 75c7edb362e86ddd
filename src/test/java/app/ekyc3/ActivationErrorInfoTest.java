/*
 * Maps each kind of activation failure through AppDependencies.toErrorInfo to a ResultStatus and
 * an SE code. The first argument is null in every call, so each result here comes from the
 * exception alone.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.result.ResultInfo;
import app.result.ResultStatus;
import asia.liquidinc.ekyc.repackage.ChipDataException;
import asia.liquidinc.ekyc.repackage.ThrowableWrapperException;
import asia.liquidinc.ekyc.repackage.TitledException;
import asia.liquidinc.ekyc.repackage.WrappedException;

/**
 * Activation: a failure reaches the app's ModeListener as the status and SDK code that
 * AppDependencies.toErrorInfo picks; only a maintenance answer carries the server's title and message.
 */
public class ActivationErrorInfoTest {

    @Test
    public void maintenanceCarriesTheServersTitleAndMessage() {
        // The title and message are set on public fields; the info must carry them through
        // unchanged.
        TitledException maintenance = new TitledException();
        maintenance.title = "Maintenance";
        maintenance.message = "Back at 6:00";
        ResultInfo info = AppDependencies.toErrorInfo(null, maintenance);
        assertEquals(ResultStatus.MAINTENANCE, info.result);
        assertEquals("SE10002", info.code);
        assertEquals("Maintenance", info.title);
        assertEquals("Back at 6:00", info.message);
    }

    @Test
    public void otherFailuresMapToTheirCodes() {
        // No retention data stored before activate.
        ResultInfo missing = AppDependencies.toErrorInfo(null, new ChipDataException());
        assertEquals(ResultStatus.ERROR, missing.result);
        assertEquals("SE90001", missing.code);
        assertNull(missing.title);
        // An IOException wrapped in ThrowableWrapperException maps to COMMUNICATION_FAILURE and
        // SE05001.
        ResultInfo network = AppDependencies.toErrorInfo(null, new ThrowableWrapperException(new java.io.IOException()));
        assertEquals(ResultStatus.COMMUNICATION_FAILURE, network.result);
        assertEquals("SE05001", network.code);
        // A WrappedException maps to TERMS_DO_NOT_AGREE and SE60001.
        ResultInfo terms = AppDependencies.toErrorInfo(null, new WrappedException(new Exception()));
        assertEquals(ResultStatus.TERMS_DO_NOT_AGREE, terms.result);
        assertEquals("SE60001", terms.code);
        // An exception of none of these types falls through to ERROR with SE90000.
        ResultInfo other = AppDependencies.toErrorInfo(null, new IllegalStateException());
        assertEquals(ResultStatus.ERROR, other.result);
        assertEquals("SE90000", other.code);
    }
}
