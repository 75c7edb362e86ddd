/*
 * Hosts the face capture step. It reads the review-screen flag and a LivenessMode from the launch
 * arguments bundle and puts a FaceCaptureFragment in the container with those two values as
 * arguments. When the activity is finishing, onPause queues cleanUp on the dispatcher stored in
 * GlobalHolder, the same one the document activity uses. cleanUp calls ExecutorRegistry.stopAll
 * with 2 and nulls a set of static holders. getScreenBrightness and the static finishActivity let
 * outside code read the window brightness and close the activity.
 */
package asia.liquidinc.ekyc.applicant.face;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;


import app.ekyc3.ChipServices;
import app.ekyc3.KycApiClientHolder;
import app.ekyc3.ChipTag;
import app.ekyc3.PhotoUploaderHolder;
import app.ekyc3.AppHolder;
import app.ekyc3.EngineProvider;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FlagKey;
import app.ekyc3.GlobalHolder;
import app.ekyc3.FaceDetectorHolder;
import app.ekyc3.GlobalHolder4;
import app.ekyc3.JsonFieldReaderHolder;
import app.ekyc3.Globals;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.LivenessMode;
import app.ekyc3.LoggerHolder;
import app.ekyc3.Marker7;
import app.ekyc3.Placeholder;
import app.ekyc3.CropStateHolder;
import app.ekyc3.RetryCounterHolder;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.SharedRef;
import app.ekyc3.SharedState;
import app.ekyc3.ChipFormStateHolder;
import app.ekyc3.StaticsReset;
import app.ekyc3.ThreadDispatcher;
import app.ekyc3.VoidCallback;

public class FaceVerificationActivity extends AppCompatActivity implements ChipTag, Marker7 {

    public static final int STATE_IDLE = 0;

    public final Placeholder lifecycleGuard = HttpClientFactory.createClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleGuard.getClass();

        setContentView(LayoutIds.activityFaceVerification);

        Bundle intent = getIntent().getBundleExtra("liquid_function_arguments");

        //***** Fragment Initialization *****
        boolean isShowReviewScreen = intent.getBoolean(FlagKey.IS_SHOW_REVIEW_SCREEN.key, false);
        // The liveness mode is read as a Serializable and cast. If it is absent, null is stored
        // under the same key in the fragment arguments.
        LivenessMode result = (LivenessMode) intent.getSerializable(FlagKey.FACE_VERIFICATION_TYPE.key);

        FragmentManager fm = getSupportFragmentManager();
        // A restored fragment is kept after recreation; a new one is added only when the container
        // is empty.
        if (fm.findFragmentById(ViewIds.fragmentContainer) == null) {
            FragmentTransaction transaction = fm.beginTransaction();

            Fragment faceFragment = new FaceCaptureFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean(FlagKey.IS_SHOW_REVIEW_SCREEN.key, isShowReviewScreen);
            fragmentArgs.putSerializable(FlagKey.FACE_VERIFICATION_TYPE.key, result);
            faceFragment.setArguments(fragmentArgs);

            transaction.replace(ViewIds.fragmentContainer, faceFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        lifecycleGuard.getClass();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleGuard.getClass();
        // Cleanup is tied to finishing, not to every pause, so moving to the background keeps the
        // face flow's shared state.
        if (isFinishing()) {
            // This activity shares the static dispatcher with the document activity; whichever
            // finishes first creates it.
            if (GlobalHolder.pendingRequest == null)
                GlobalHolder.pendingRequest = new ThreadDispatcher("cleanUp");
            GlobalHolder.pendingRequest.onStart(new VoidCallback() {
                @Override
                public void onEvent() {
                    cleanUp();
                }
            });
        }
    }

    // Releases the shared state held for the face flow.
    public void cleanUp() {
        // Passes 2 where the document activity passes 1. The holders from JsonFieldReaderHolder
        // onward are the ones both activities reset.
        ExecutorRegistry.stopAll(2);
        ChipServices.instance = null;
        CropStateHolder.service = null;
        KycApiClientHolder.chipService = null;
        FaceDetectorHolder.instance = null;
        Globals.state = null;
        SharedState.sharedHandler = null;
        ChipFormStateHolder.instance = null;
        SharedRef.instance = null;
        GlobalHolder4.sharedLogger = null;
        RetryCounterHolder.instance = null;
        EngineProvider.instance = null;
        PhotoUploaderHolder.sharedConfig = null;
        LoggerHolder.logger = null;
        JsonFieldReaderHolder.instance = null;
        PublicKeyProviderHolder.session = null;
        AppHolder.instance = null;
        StaticsReset.clearStatics();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleGuard.getClass();
    }

    /**
     * Returns the window's brightness override. In Android a negative value,
     * BRIGHTNESS_OVERRIDE_NONE, means the system setting applies; otherwise the value ranges from
     * 0 to 1.
     */
    public float getScreenBrightness() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        return layoutParams.screenBrightness;
    }

    /**
     * Static wrapper that lets callers close the activity from a plain reference. It calls finish
     * without setting a result.
     */
    public static void finishActivity(FaceVerificationActivity activity) {
        activity.finish();
    }

}
