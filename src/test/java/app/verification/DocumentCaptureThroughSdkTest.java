package app.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.os.Looper;

import app.ekyc3.AppScope;
import app.ekyc3.CameraStandIn;
import app.ekyc3.CardCaptureStep;
import app.ekyc3.FaceModelStandIn;
import app.ekyc3.FrameRect;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.TransitionHolder;
import app.ekyc3.VerificationFlowState;
import app.model.DocumentType;
import asia.liquidinc.ekyc.applicant.document.common.DocumentVerificationActivity;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;
import jp.co.minetro.epossupportapp.R;
import res.ViewIds;
import standin.EkycStandInRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Identity verification, document photo step through the SDK's entry, with the back camera and the
 * card model stood in: a driver's licence held in the guide passes the auto-capture screen's checks
 * (card class, place and size in the guide, lighting and sharpness, the tilted card's band) side after
 * side, and the SDK takes the front, the tilted front and the back and queues their uploads. A My Number
 * card's first frame shows its own front guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceModelStandIn.Model.class, CameraStandIn.YuvConversion.class})
public class DocumentCaptureThroughSdkTest {

    /** Runs what waits on the runner's thread (the SDK checks frames and moves its state there). */
    private static void idle(AppScope runner) {
        HandlerThread thread = ((HandlerThreadRunner) runner).handlerThread;
        if (thread != null) {
            shadowOf(thread.getLooper()).idle();
        }
    }

    /** The card in the guide, in fractions of the upright picture: a tilted card shows shorter. */
    private static RectF heldIn(FrameRect guide, int width, int height, boolean tilted) {
        float margin = tilted ? 0.22f : 0.05f;
        return new RectF((guide.left + 0.03f * guide.width) / width, (guide.top + margin * guide.height) / height,
                (guide.left + 0.97f * guide.width) / width, (guide.top + (1 - margin) * guide.height) / height);
    }

    /** The luma where the front's portrait is, in a photo of the guide. */
    private static int portraitLuma(Bitmap photo) {
        return Color.green(photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() * 3 / 5));
    }

    /** The document step's screen that open() started last. */
    private static ActivityController<DocumentVerificationActivity> screen;

    /** Opens the SDK's document step for the document, as the app's entry does. */
    private static DocumentCaptureFragment2 open(DocumentType type) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationSdk sdk = VerificationSdk.getInstance(app);
        sdk.verifyRetention(EkycStandInRule.start(), "auth-token", "applicant-1", "cert-token");
        sdk.verifyIdDocumentDefault(type, app);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(DocumentVerificationActivity.class, started.intent).setup();
        return (DocumentCaptureFragment2) screen.get().getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    @Test
    public void aLicenceHeldInTheGuideIsPhotographedSideAfterSide() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Slot 0 is pid 1, the document step's.
        FaceCaptureThroughSdkTest.HeldRequests network = FaceCaptureThroughSdkTest.HeldRequests.installedAt(0);
        FaceModelStandIn.placeCardModel(RuntimeEnvironment.getApplication().getAssets());

        DocumentCaptureFragment2 document = open(DocumentType.DRIVER_LICENSE);
        AppScope reader = document.presenter.lock;
        shadowOf(Looper.getMainLooper()).idle();
        idle(reader);

        // The start request goes to the server's stand-in, whose 201 readies the camera.
        VerificationFlowState state = document.presenter.sessionState.flow.store.state;
        assertEquals(1, network.requests.size());
        network.requests.remove(0).run();

        // The camera's upright frames have the preview's proportions.
        int width = document.textureView.getWidth();
        int height = document.textureView.getHeight();
        CameraStandIn camera = new CameraStandIn(document.cameraController, 480, Math.round(480f * height / width));
        List<CardCaptureStep> sides = new ArrayList<>();
        StringBuilder trace = new StringBuilder();
        int flatFrames = 0;
        int flatStatus = 0;
        for (int frame = 0; frame < 150 && state.verificationFlow != CardCaptureStep.VERIFY_START; frame++) {
            assertNull(trace.toString(), state.task);
            CardCaptureStep side = state.verificationFlow;
            if (!sides.contains(side)) {
                sides.add(side);
            }
            trace.append(' ').append(side).append('/').append(state.frontProgress.flowStep).append(',')
                    .append(state.diagonalProgress.flowStep).append(',').append(state.backProgress.flowStep);
            // The licence's front (class 0), also when tilted, then its back (class 1). Held flat
            // while the SDK looks for the tilted card, it overflows the band that the tilt leaves
            // (status 4, out of the frame).
            boolean back = side == CardCaptureStep.CARD_CAPTURE_BACK;
            boolean flat = side == CardCaptureStep.CARD_CAPTURE_DIAGONAL && state.diagonalProgress.flowStep == 8
                    && flatFrames < 3;
            FaceModelStandIn.cardClass = back ? 1 : 0;
            FrameRect guide = document.presenter.camera.second;
            boolean tilted = side == CardCaptureStep.CARD_CAPTURE_DIAGONAL && !flat;
            camera.deliverCard(heldIn(guide, width, height, tilted), !back);
            idle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            idle(reader);
            if (flat && ++flatFrames == 3) {
                flatStatus = state.diagonalProgress.detectionStatus;
            }
        }
        sides.add(state.verificationFlow);
        assertEquals(trace.toString(), Arrays.asList(CardCaptureStep.INIT_START, CardCaptureStep.INIT_END,
                CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.CARD_CAPTURE_DIAGONAL,
                CardCaptureStep.CARD_CAPTURE_BACK, CardCaptureStep.VERIFY_START), sides);
        assertEquals(4, flatStatus);

        // Each photo is the camera's picture in the guide: the front and the tilted front show the
        // portrait, the back doesn't. Each went to its upload, which needs the server's key.
        TransitionHolder photos = document.presenter.resultHolder.pathSet;
        assertEquals(camera.uprightWidth, photos.startTransition.bitmap.getWidth());
        assertTrue(portraitLuma(photos.startTransition.bitmap) < 100);
        assertTrue(portraitLuma(photos.endTransition.bitmap) < 100);
        assertTrue(portraitLuma(photos.animator.bitmap) > 150);
        assertEquals(3, network.requests.size());
    }

    /** Opens the My Number card's document step and lets the server's start answer it. */
    private static DocumentCaptureFragment2 startMyNumberCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceCaptureThroughSdkTest.HeldRequests network = FaceCaptureThroughSdkTest.HeldRequests.installedAt(0);
        FaceModelStandIn.placeCardModel(RuntimeEnvironment.getApplication().getAssets());
        DocumentCaptureFragment2 document = open(DocumentType.MY_NUMBER_CARD);
        shadowOf(Looper.getMainLooper()).idle();
        idle(document.presenter.lock);
        network.requests.remove(0).run();
        return document;
    }

    /** Hands the screen one frame of the card's front held in the guide, and whether the camera took it. */
    private static boolean deliverFront(DocumentCaptureFragment2 document) throws Exception {
        int width = document.textureView.getWidth();
        int height = document.textureView.getHeight();
        FaceModelStandIn.cardClass = 0;
        boolean taken = new CameraStandIn(document.cameraController, 480, Math.round(480f * height / width))
                .deliverCard(heldIn(document.presenter.camera.second, width, height, false), true);
        idle(document.presenter.lock);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void aMyNumberCardsFirstFrameShowsTheFrontGuide() throws Exception {
        DocumentCaptureFragment2 document = startMyNumberCard();
        deliverFront(document);
        assertEquals(R.drawable.ekyc_front_off, shadowOf(document.frameView.frameImage.getDrawable()).getCreatedFromResId());
    }

    /** Paused and resumed without a stop (under a passing overlay such as the notification shade), the screen reads the camera on. */
    @Test
    public void aPauseWithoutAStopLeavesTheCameraReading() throws Exception {
        DocumentCaptureFragment2 document = startMyNumberCard();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deliverFront(document));
        assertEquals(R.drawable.ekyc_front_off, shadowOf(document.frameView.frameImage.getDrawable()).getCreatedFromResId());
    }
}
