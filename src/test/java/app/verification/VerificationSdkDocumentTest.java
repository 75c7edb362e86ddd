package app.verification;

import static org.junit.Assert.assertEquals;
import jp.co.minetro.epossupportapp.ui.main.MainStandIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ekyc3.CameraStandIn;
import app.ekyc3.ChipFlowStep3;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.TransitionHolder;
import app.ekyc3.VerificationFlow;
import app.model.DocumentType;
import app.model.ReadOption;
import app.model.ReadRequest;
import app.result.Blob;
import app.result.ResultStatus;
import asia.liquidinc.ekyc.applicant.document.common.DocumentVerificationActivity;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;
import jp.co.minetro.epossupportapp.R;
import res.ViewIds;
import standin.EkycStandInRule;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Identity verification, document step through the SDK's entry: the capture screen that opens fits the
 * document (the shutter screen for a passport, the auto-capture screen for a licence), and a cancel on
 * it reaches the app as the SDK's cancel result; on the passport's shutter screen each page is
 * photographed and queued for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationSdkDocumentTest {

    /** The screen that the SDK's entry started. */
    private static Fragment open(Activity app) {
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
        sdk.verifyIdDocumentDefault(DocumentType.PASSPORT, app);
        assertTrue(open(app) instanceof DocumentCaptureFragment);

        sdk.verifyIdDocumentDefault(DocumentType.DRIVER_LICENSE, app);
        Fragment licence = open(app);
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

    /**
     * With the camera stood in: each passport page waits for its guide frame and guidance, and a press
     * of the shutter keeps the next frame's part inside the guide (ID document verification is asked
     * for) as the page's photo and queues its upload (IdentityVerificationThroughAppTest follows the uploads).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = CameraStandIn.YuvConversion.class)
    public void eachPassportPageTakenWithTheShutterIsTheGuidesCropQueuedForUpload() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Slot 0 is pid 1, the document step's.
        FaceCaptureThroughSdkTest.HeldRequests network = FaceCaptureThroughSdkTest.HeldRequests.installedAt(0);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationSdk sdk = VerificationSdk.getInstance(app);
        sdk.verifyRetention(EkycStandInRule.start(), "auth-token", "applicant-1", "cert-token");
        sdk.verifyIdDocumentWithOptions(new ReadRequest.ReadRequestBuilder(DocumentType.PASSPORT, ReadOption.COMPLY_HO)
                .setFlagA(false).setFlagB(true).build(), app);
        DocumentCaptureFragment passport = (DocumentCaptureFragment) open(app);
        shadowOf(Looper.getMainLooper()).idle();
        Looper reader = ((HandlerThreadRunner) passport.previewController.readerListener).handlerThread.getLooper();
        shadowOf(reader).idle();
        // The step's start request goes to the server's stand-in.
        network.requests.remove(0).run();

        View preview = passport.textureView;
        CameraStandIn camera = new CameraStandIn(passport.previewController,
                Math.round(640f * preview.getWidth() / preview.getHeight()), 640);
        VerificationFlow flow = passport.presenter.components.dependencyHolder.dependency.state;
        for (int frame = 0; frame < 100 && flow.stage != ChipFlowStep3.CHECK_SEND_IMAGE; frame++) {
            assertFalse(flow.isFailed());
            if (passport.captureButton.getVisibility() == View.VISIBLE) {
                MainStandIn.tap(passport.captureButton);
            }
            camera.deliver(new RectF(0.1f, 0.3f, 0.9f, 0.7f));
            shadowOf(reader).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shadowOf(reader).idle();
        }
        assertEquals(ChipFlowStep3.CHECK_SEND_IMAGE, flow.stage);

        // The photos are the guide's part of the picture; the third page's is kept turned.
        View guide = passport.getView().findViewById(ViewIds.guide_image_view);
        float scale = (float) camera.uprightWidth / preview.getWidth();
        int width = (int) (guide.getWidth() * scale);
        int height = (int) (guide.getHeight() * scale);
        TransitionHolder photos = passport.presenter.frames.pathSet;
        for (Bitmap page : new Bitmap[] {photos.startTransition.bitmap, photos.animator.bitmap}) {
            assertEquals(width + "x" + height, page.getWidth() + "x" + page.getHeight());
        }
        assertEquals(height + "x" + width, photos.endTransition.bitmap.getWidth() + "x" + photos.endTransition.bitmap.getHeight());
        assertEquals(3, network.requests.size());

        // Left on the screen past its ten minutes, the SDK shows its error alert (screen timeout), whose button holds
        // its label and closes the alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        camera.deliver(new RectF(0.1f, 0.3f, 0.9f, 0.7f));
        shadowOf(reader).idle();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) passport.getParentFragmentManager().findFragmentByTag("document.common.ui.ErrorAlertDialogFragment");
        TextView button = alert.requireDialog().findViewById(ViewIds.errorDialogPositiveButton);
        assertEquals(app.getString(R.string.ekyc_error_dialog_button), button.getText().toString());
        MainStandIn.tap(button);
        assertFalse(alert.isAdded());
    }
}
