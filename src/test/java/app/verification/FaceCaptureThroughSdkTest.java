package app.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.ekyc3.AppScope;
import app.ekyc3.CameraStandIn;
import app.ekyc3.ChipReadingState;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FaceFlowState;
import app.ekyc3.FaceInitTask;
import app.ekyc3.FaceMessage;
import app.ekyc3.FaceModelStandIn;
import app.ekyc3.FaceStage;
import app.ekyc3.Globals;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.ScreenCapabilities;
import app.ekyc3.TaskRunner2;
import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;
import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Identity verification, face step through the SDK's entry, with the camera and the face models
 * stood in: a face held too far away is told so, and a face held inside the guide passes the SDK's
 * checks (one face, size and place in the guide, pose) frame after frame until the SDK takes the
 * front photo and queues its upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceModelStandIn.ModelFile.class, FaceModelStandIn.ModelTensor.class,
        FaceModelStandIn.Model.class, CameraStandIn.YuvConversion.class})
public class FaceCaptureThroughSdkTest {

    /**
     * The face step's network queues: requests wait here until the test runs them. The thread is
     * never started, and the handler keeps what is posted to it.
     */
    public static final class HeldRequests extends HandlerThreadRunner {
        public final List<Runnable> requests = new ArrayList<>();

        public HeldRequests() {
            super("face_network_held");
            handlerThread = new HandlerThread("face_network_held");
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                    requests.add(message.getCallback());
                    return true;
                }
            };
        }

        /** Holds the requests of the SDK step whose network pools sit at slot (pid - 1). */
        public static HeldRequests installedAt(int slot) {
            HeldRequests network = new HeldRequests();
            ExecutorRegistry.networkMainPools[slot] = network;
            ExecutorRegistry.networkSub1Pools[slot] = network;
            ExecutorRegistry.networkSub2Pools[slot] = network;
            return network;
        }
    }

    /** Runs what waits on the runner's thread (the SDK checks frames and moves its state there). */
    private static void idle(AppScope runner) {
        HandlerThread thread = ((HandlerThreadRunner) runner).handlerThread;
        if (thread != null) {
            shadowOf(thread.getLooper()).idle();
        }
    }

    /**
     * Where the user holds the face, in fractions of the camera's upright picture: at the given part
     * of the guide's size about its centre, once the screen shows the guide (half the picture
     * before). The preview shows the picture mirrored.
     */
    private static RectF heldIn(Rect guide, Rect preview, float part) {
        if (guide.isEmpty()) {
            return new RectF(0.25f, 0.25f, 0.75f, 0.75f);
        }
        float halfWidth = part / 2f * guide.width();
        float halfHeight = part / 2f * guide.height();
        return new RectF(
                1f - (guide.exactCenterX() + halfWidth) / preview.width(),
                (guide.exactCenterY() - halfHeight) / preview.height(),
                1f - (guide.exactCenterX() - halfWidth) / preview.width(),
                (guide.exactCenterY() + halfHeight) / preview.height());
    }

    @Test
    public void aFaceHeldInTheGuideBecomesTheFrontPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Slot 1 is pid 2, the face step's.
        HeldRequests network = HeldRequests.installedAt(1);

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationSdk sdk = VerificationSdk.getInstance(app);
        sdk.verifyRetention(EkycStandInRule.start(), "auth-token", "applicant-1", "cert-token");
        sdk.verifyFaceDefault(app);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(400, started.requestCode);
        FaceVerificationActivity screen =
                Robolectric.buildActivity(FaceVerificationActivity.class, started.intent).setup().get();
        FaceCaptureFragment face =
                (FaceCaptureFragment) screen.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        AppScope reader = (AppScope) face.cameraController.readerListener;
        shadowOf(Looper.getMainLooper()).idle();
        idle(reader);

        // The activation request goes to the server's stand-in, whose 201 starts the face step.
        assertEquals(1, network.requests.size());
        assertTrue(((TaskRunner2) network.requests.get(0)).task instanceof FaceInitTask);
        network.requests.get(0).run();
        idle(reader);

        // The camera's frames have the preview's proportions.
        Rect preview = new Rect(face.presenter.detector.pendingBounds.bounds);
        assertFalse("preview " + preview, preview.isEmpty());
        CameraStandIn camera = new CameraStandIn(face.cameraController,
                Math.round(640f * preview.width() / preview.height()), 640);
        Rect guide = face.presenter.detector.tracking.bounds;

        List<ScreenCapabilities> frontSteps = new ArrayList<>();
        StringBuilder trace = new StringBuilder("preview " + preview + ":");
        RectF held = new RectF();
        // The first frames in the guide hold the face too far away: the SDK says so and waits.
        int farFrames = 0;
        FaceMessage farMessage = null;
        ScreenCapabilities farStep = null;
        for (int frame = 0; frame < 150; frame++) {
            ChipReadingState state = Globals.state.state;
            assertFalse("error " + (state.error == null ? null : state.error.owner) + trace, state.hasError());
            if (state.stage == FaceStage.FACE_FRONT && !frontSteps.contains(state.faceStep)) {
                frontSteps.add(state.faceStep);
            }
            trace.append(' ').append(state.stage).append('/').append(state.faceStep).append('/')
                    .append(state.detectionResult).append(guide.isEmpty() ? "" : "@" + guide.toShortString());
            if (state.faceStep == FaceFlowState.OK) {
                break;
            }
            boolean far = state.faceStep == FaceFlowState.FACE_FRAME_OFF && farFrames < 3;
            held.set(heldIn(guide, preview, far ? 0.4f : 0.8f));
            camera.deliver(held);
            idle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(reader);
            if (far && ++farFrames == 3) {
                farMessage = face.faceStateHolder.model;
                farStep = Globals.state.state.faceStep;
            }
        }
        assertEquals(FaceMessage.FACE_TOO_SMALL, farMessage);
        assertEquals(FaceFlowState.FACE_FRAME_OFF, farStep);
        assertEquals(trace.toString(), Arrays.asList(FaceFlowState.START, FaceFlowState.SHOW_TOAST,
                FaceFlowState.FACE_FRAME_OFF, FaceFlowState.FACE_FRAME_ON, FaceFlowState.OK), frontSteps);

        // The front photo is the camera's picture, upright; the next frame queues its upload.
        Bitmap photo = face.presenter.sessionComponents.frontStep.client.cache.frontImage;
        assertNotNull(photo);
        assertEquals(camera.uprightWidth, photo.getWidth());
        assertEquals(camera.uprightHeight, photo.getHeight());
        assertTrue(camera.deliver(held));
        idle(reader);
        assertEquals(2, network.requests.size());
    }
}
