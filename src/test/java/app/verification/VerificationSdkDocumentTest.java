package app.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.model.DocumentType;
import app.result.Blob;
import app.result.ResultStatus;
import asia.liquidinc.ekyc.applicant.document.common.DocumentVerificationActivity;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;
import res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Identity verification, document step through the SDK's entry: the capture screen that opens fits the
 * document (the shutter screen for a passport, the auto-capture screen for a licence), and a cancel on
 * it reaches the app as the SDK's cancel result.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationSdkDocumentTest {

    private static Fragment open(VerificationSdk sdk, Activity app, DocumentType type) {
        sdk.verifyIdDocumentDefault(type, app);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        DocumentVerificationActivity screen =
                Robolectric.buildActivity(DocumentVerificationActivity.class, started.intent).setup().get();
        return screen.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    @Test
    public void cardsAndPassportsGetTheirScreenAndACancelComesBack() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationSdk sdk = VerificationSdk.getInstance(app);
        assertTrue(open(sdk, app, DocumentType.PASSPORT) instanceof DocumentCaptureFragment);

        Fragment licence = open(sdk, app, DocumentType.DRIVER_LICENSE);
        assertTrue(licence instanceof DocumentCaptureFragment2);
        Activity screen = licence.requireActivity();
        ((DocumentVerificationActivity) screen).getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        Blob[] result = new Blob[1];
        sdk.onIdDocumentResult(100, shadowOf(screen).getResultCode(), null, blob -> result[0] = blob);
        assertEquals(ResultStatus.USER_CANCEL, result[0].resultStatus);
        assertEquals("SE80001", result[0].detail);
    }
}
