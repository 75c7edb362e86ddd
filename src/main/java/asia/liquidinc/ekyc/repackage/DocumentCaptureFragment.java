/*
 * Runs a camera-based document capture screen and links the Android fragment lifecycle to a
 * CapturePresenter. onAttach builds the presenter once, from the launch arguments and a set of
 * shared singletons, and then links it to this fragment and to the host activity. onViewCreated
 * binds the views. On a fresh start it resets the flow controller, chooses a state interceptor,
 * and then either starts the flow runner or asks for camera permission. The presenter calls back
 * into the show and hide methods here, and most of them post their work to the UI thread. Flow
 * state such as the stage, permissionRefused and guideShown lives in the VerificationFlow reached
 * through presenter.components.dependencyHolder.dependency.state. onStart and onStop form a pair
 * around the camera preview and a global uncaught exception handler.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.CapturedImageView;
import asia.liquidinc.ekyc.applicant.common.ui.FullWidthTextureView;
import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidRoundImageButton;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidGuidanceToastView;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidReclinableCroppedOverlayView;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHeaderView;
import asia.liquidinc.ekyc.applicant.document.photo.manual.ui.ManualDocumentFrameView;

import java.util.ArrayList;
import java.util.Iterator;


import app.ekyc3.PreviewLayoutListener;
import app.ekyc3.ModelHolder;
import app.ekyc3.HeaderBottomLayoutListener;
import app.ekyc3.IdDocVerifyTracker;
import app.ekyc3.ResultCodeUtil;
import app.ekyc3.Interceptor2;
import app.ekyc3.ChipFlowComponents;
import app.ekyc3.KeyedValue;
import app.ekyc3.AnchorPositionListener;
import app.ekyc3.EmptyListener;
import app.ekyc3.PayloadHolder;
import app.ekyc3.ReportEventTask;
import app.ekyc3.CaptureStateMapper;
import app.ekyc3.ProgressListener;
import app.ekyc3.ScanListener;
import app.ekyc3.CardError;
import app.ekyc3.StatusListener;
import app.ekyc3.ChipParamWrapper;
import app.ekyc3.ChipScreenState;
import app.ekyc3.VisibilityUpdater;
import app.ekyc3.ReviewAction;
import app.ekyc3.ScreenStateMapper;
import app.ekyc3.ReviewActionHandler;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.ServiceLocator;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.ConfigDiffDescriber;
import app.ekyc3.DocumentLaunchArgs;
import app.ekyc3.StateHolder2;
import app.ekyc3.ConfigHolder;
import app.ekyc3.Lifecycle;
import app.ekyc3.LayoutHeightUpdater;
import app.ekyc3.InstanceHolder;
import app.ekyc3.DependencyHolder;
import app.ekyc3.DoneCallback;
import app.ekyc3.ErrorKind;
import app.ekyc3.ComponentBundle;
import app.ekyc3.DocumentVerifyStep;
import app.ekyc3.ContextAware;
import app.ekyc3.SurfaceTextureHandler;
import app.ekyc3.ChipPresenterHolder;
import app.ekyc3.ChipExtraKey;
import app.ekyc3.ErrorResultApplier;
import app.ekyc3.LpSingleton;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.GlobalExceptionHandler;
import app.ekyc3.EmptyPlaceholder;
import app.ekyc3.ChipEventListener;
import app.ekyc3.DocumentCaptureBackPressCallback;
import app.ekyc3.Placeholder;
import app.ekyc3.GlobalConfigHolder;
import app.ekyc3.EventPayload;
import app.ekyc3.ManualDocumentUpdater;
import app.ekyc3.DebounceTimerHolder;
import app.ekyc3.GlobalRefHolder;
import app.ekyc3.ResultHolder3;
import app.ekyc3.ActivityRunnable;
import app.ekyc3.AppComponentProvider;
import app.ekyc3.OverlayField;
import app.ekyc3.DocumentType;
import app.ekyc3.HandlerLookup;
import app.ekyc3.HeaderUpdater;
import app.ekyc3.CaptureState;
import app.ekyc3.CameraPermissions;
import app.ekyc3.CameraClientHolder;
import app.ekyc3.CaptureSession;
import app.ekyc3.HeaderLayoutListener;
import app.ekyc3.ResultPair;
import app.ekyc3.ChipServiceHolder;
import app.ekyc3.ChipServiceLocator;
import app.ekyc3.ChipSubmitter;
import app.ekyc3.ChipRouter;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.ClientHolder;
import app.ekyc3.CapturePresenter;
import app.ekyc3.CameraController;
import app.ekyc3.VerificationType;
import app.ekyc3.VerifyRequest;
import app.ekyc3.BitmapTransformer;
import app.ekyc3.ImageUpdater;
import app.ekyc3.ItemHolder2;
import app.ekyc3.SessionResetter;
import app.ekyc3.ChipStepNavigator;
import app.ekyc3.AppScope;
import app.ekyc3.CameraPermissionDialogShower;
import app.ekyc3.TimeoutTracker;
import app.ekyc3.VerificationRequests;
import app.ekyc3.CaptureCommand;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.CaptureButtonClickListener;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.VerificationError2;
import app.ekyc3.DocumentFlowStateHolder;
import app.ekyc3.ResultCode;
import app.ekyc3.GuidanceType;
import app.ekyc3.SessionSetup;
import app.ekyc3.DocumentType2;
import app.ekyc3.ResetCallback;
import app.ekyc3.ItemParser;
import app.ekyc3.FlowListener;
import app.ekyc3.CaptureProcessor;
import app.ekyc3.DebounceTimer;
import app.ekyc3.ComplyStep;
import app.ekyc3.FlowRunner;
import app.ekyc3.MultiWindowState;
import app.ekyc3.FlowController2;
import app.ekyc3.StateTransitionMapper;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.RequestBuilder2;
import app.ekyc3.VerificationFlow;
import app.ekyc3.ChipCaptureTracker;
import app.ekyc3.ManualFrameLayoutListener;
import app.ekyc3.InitStateTransition;
import app.ekyc3.ConfigSource;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.TokenStore;
import app.ekyc3.CardStateTransition;
import app.ekyc3.CaptureCallback;
import app.ekyc3.CaptureStepFactory;
import app.ekyc3.CameraErrorHandler;
import app.ekyc3.EmptyMarker3;
import app.ekyc3.NameValue2;
import app.ekyc3.NextStateMapper;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.RetakeClickListener;
import app.ekyc3.EventDispatcher;
import app.ekyc3.InstanceHolder3;
import app.ekyc3.VibrationHelper;
import app.ekyc3.CaptureComponents;
import app.ekyc3.SizeLayoutListener;

/**
 * The presenter and dialogs call back through the listener interfaces implemented here. Most
 * callbacks cast presenter.view back to DocumentCaptureFragment, which onAttach sets to this
 * instance. Until the first onAttach, presenter is null and every callback that reads it would
 * fail.
 */
public class DocumentCaptureFragment extends Fragment implements ChipEventListener, DoneCallback, ScanListener, ProgressListener, Lifecycle, CaptureCallback, FlowListener, MultiWindowErrorDialogListener {
    /**
     * Null until bindViews runs. applyCapturedImageRotation and configurePreviewSize check for
     * null first. onProgress, onFinish and initCameraPreview dereference it directly, so they need
     * bindViews to have run.
     */
    public FullWidthTextureView textureView = null;
    /**
     * Created once for each fragment instance. In this file it is only dereferenced through
     * getClass() in onStart, onStop and onProgress.
     */
    public final Placeholder eventLogger = HttpClientFactory.createClient();
    /**
     * Holds the default handler that was in place before GlobalExceptionHandler was installed, so
     * onStop() can put it back. onStart() refreshes it on each call.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    public final HeaderUpdater headerUpdater = new HeaderUpdater();
    public final ManualDocumentUpdater manualDocumentUpdater = new ManualDocumentUpdater();
    public final VisibilityUpdater uiState = new VisibilityUpdater();
    public final ImageUpdater orientationState = new ImageUpdater();
    /**
     * Set to true by onProgress when the reported frame size matches the texture view's preview
     * size in neither order.
     */
    public boolean previewSizeChanged = false;
    /**
     * A copy of the configuration taken in onCreate and replaced after each
     * onConfigurationChanged, so the next diff is computed against the last seen state. It holds a
     * copy, so changes to the framework's own Configuration object do not reach it.
     */
    public Configuration lastConfiguration = new Configuration();
    /**
     * All the view fields from here to captureButton are assigned only by bindViews, from
     * fragment_manual_document_capture. They stay null before onViewCreated.
     */
    public ManualDocumentFrameView manualFrameView;
    public LiquidGuidanceToastView guidanceToastView;
    public LiquidReclinableCroppedOverlayView croppedOverlayView;
    public DocumentHeaderView documentHeaderView;
    public CapturedImageView capturedImageView;
    public ProgressOverlayView progressOverlayView;
    public LiquidRoundImageButton captureButton;

    /**
     * Created once in onAttach, guarded by a null check, so the same presenter and its flow state
     * survive a detach and re-attach of this instance.
     */
    public CapturePresenter presenter;
    /**
     * Created in onAttach through CaptureStepFactory, with this fragment and the presenter, which
     * is passed twice. onStop pauses it and onProgress or startPreview reopens the camera through
     * it.
     */
    public CameraController previewController;
    /**
     * Added to the activity's OnBackPressedDispatcher in onActivityCreated, and removed in
     * onDestroy.
     */
    public DocumentCaptureBackPressCallback lifecycleObserver;

    /**
     * Dismisses the review screen only when the fragment under the tag is a
     * BaseReviewScreenFragment. No match, or a fragment of another type, leaves everything as it
     * is. The (Activity, FragmentManager) signature lets dismissReviewScreen pass it to
     * FragmentUiHelper.showDialogOnUi by method reference.
     */
    public static void closeReviewScreen(Activity activity, FragmentManager manager) {
        Fragment it = manager.findFragmentByTag("common.ui.ReviewScreenFragment");
        if (it instanceof BaseReviewScreenFragment) {
            ((BaseReviewScreenFragment) it).dismissReviewScreen();
        }
    }

    /**
     * Does nothing while the texture view is unbound or getActivity() returns null.
     */
    public static void applyCapturedImageRotation(DocumentCaptureFragment fragment, int width, int height) {
        FragmentActivity activity = fragment.getActivity();
        if (fragment.textureView != null && activity != null) {
            // Reads the current display rotation, one of the Surface.ROTATION_* values, so the
            // captured image can be turned to match the screen.
            int rotation = fragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            fragment.textureView.getClass();
            // bindViews assigns capturedImageView in the same pass as textureView, so the null
            // check on textureView above covers it as well.
            fragment.capturedImageView.applyRotation(width, height, rotation);
        }
    }

    /**
     * Builds the dialog arguments from the CardError constant's name() and, when parser is
     * non-null, the key of each OverlayField in parser.items, kept in iteration order. For
     * example, two fields keyed "a" and "b" give reasons ["a", "b"]. A null parser leaves the
     * "reasons" entry out of the bundle altogether, which differs from an empty list.
     */
    public static void openErrorReasonsDialog(CardError cardError, ItemParser parser, Activity activity, FragmentManager manager) {
        Bundle bundle = new Bundle();
        bundle.putString("name", cardError.name());
        if (parser != null) {
            ArrayList<String> reasons = new ArrayList<>();
            // Raw iterator. Each element is cast to OverlayField, so any other element type throws
            // ClassCastException here.
            Iterator iterator = parser.items.iterator();
            while (iterator.hasNext()) {
                reasons.add(((OverlayField) iterator.next()).key);
            }
            bundle.putStringArrayList("reasons", reasons);
        }
        ErrorReasonsDialogFragment dialog = new ErrorReasonsDialogFragment();
        dialog.setArguments(bundle);
        dialog.showIfAbsent(manager);
    }

    /**
     * Chooses the review screen by document category. Category 3 gets a ZoomReviewScreenFragment,
     * and every other category gets a ChipVerificationLayoutConfig. Both receive the same bitmap
     * before being shown in review_screen_container.
     */
    public static void openReviewScreen(DocumentType documentType, Bitmap bitmap, Activity activity, FragmentManager manager) {
        BaseReviewScreenFragment reviewScreen;
        if (documentType.category == 3) {
            reviewScreen = new ZoomReviewScreenFragment();
            reviewScreen.capturedImage = bitmap;
        } else {
            reviewScreen = new ChipVerificationLayoutConfig();
            reviewScreen.capturedImage = bitmap;
        }
        reviewScreen.showReviewScreen(ViewIds.review_screen_container, manager);
    }

    /**
     * Acts only when a dialog is registered under the tag and its fragment manager is non-null.
     */
    public static void closePermissionRefusedDialog(Activity activity, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        CameraPermissionRefusedDialogFragment dialog;
        if (fragment instanceof CameraPermissionRefusedDialogFragment) {
            dialog = (CameraPermissionRefusedDialogFragment) fragment;
        } else {
            dialog = null;
        }
        // Only a dialog that still reports a fragment manager is dismissed. A tagged dialog that
        // has already lost its manager is left alone.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns without showing anything when a CameraPermissionRefusedDialogFragment is already
     * registered under the tag, so repeated calls from onStart or from the permission result never
     * stack two dialogs.
     */
    public static void openPermissionRefusedDialog(Activity activity, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        if ((fragment instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) fragment : null) != null) {
            return;
        }
        new CameraPermissionRefusedDialogFragment().showIfAbsent(manager);
    }

    /**
     * Handles only request code 200, the code used by requestCameraPermission. On a grant it shows
     * progress, logs KPI event 7 when a document type is known, and starts the flow runner. On a
     * denial it either records the refusal and shows the refused dialog, or aborts.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] iArr, int[] iArr2) {
        // Read before the branch. After a denial, a false result from
        // shouldShowRequestPermissionRationale means the system will not show the permission
        // prompt again.
        boolean z = !shouldShowRequestPermissionRationale("android.permission.CAMERA");
        CapturePresenter capturePresenter = presenter;
        if (i == 200) {
            capturePresenter.flowController.getClass();
            // Grant results are checked as a whole by ResultCodeUtil.isSuccess. The branches that
            // follow handle only denials.
            if (ResultCodeUtil.isSuccess(iArr2)) {
                ((DocumentCaptureFragment) capturePresenter.view).showProgressOnUiThread();
                VerificationFlow state = capturePresenter.components.dependencyHolder.dependency.state;
                DocumentType documentType = state.documentType;
                ComplyStep session = state.session;
                // Only the KPI event depends on documentType being non-null. The flow runner below
                // starts either way.
                if (documentType != null) {
                    VerifyRequest verifyRequest = new VerifyRequest(7, documentType, session);
                    CaptureCommand analytics = capturePresenter.analytics;
                    NameValue2 params = verifyRequest.makeResult(null);
                    EventPayload payload = new EventPayload("eventId", verifyRequest.getKey(), params);
                    ((AnalyticsLogger) analytics).logKpi(payload);
                }
                capturePresenter.components.flowRunner.start();
            } else if (z) {
                // Recording permissionRefused lets onStart check again after the user returns, for
                // example from app settings, and resume the flow once the camera is allowed.
                capturePresenter.components.dependencyHolder.dependency.state.permissionRefused = true;
                ((DocumentCaptureFragment) capturePresenter.view).showPermissionRefusedDialog();
            } else {
                // A denial while the system would still show a rationale ends the capture through
                // abort(false), the same call used by onCameraPermissionDeclined.
                capturePresenter.abort(false);
            }
        } else {
            capturePresenter.getClass();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Both checks run before any branch. isPermissionDenied is used again at the end to decide
        // whether the preview may start.
        boolean isInMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        boolean isPermissionDenied = CameraPermissions.isCameraDenied(requireContext());
        CapturePresenter presenter = this.presenter;
        VerificationFlow state = presenter.components.dependencyHolder.dependency.state;
        // In multi-window mode it only flags the state and shows the error dialog. The exception
        // handler is not installed and the preview does not start. onStop still runs its restore
        // step, and because defaultExceptionHandler was last refreshed in onStart, it sets the
        // default handler back to the value saved then.
        if (isInMultiWindow) {
            state.multiWindow = true;
            ChipEventListener view = presenter.view;
            MultiWindowState multiWindowState = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            ((DocumentCaptureFragment) view).showMultiWindowError();
        } else {
            // Only matters after an earlier permanent denial. If the camera is still denied, the
            // refused dialog is shown again (openPermissionRefusedDialog ignores duplicates).
            // Otherwise the flag is cleared, the dialog is closed, and the flow starts as it would
            // after a grant.
            if (state.permissionRefused) {
                if (isPermissionDenied) {
                    ((DocumentCaptureFragment) presenter.view).showPermissionRefusedDialog();
                } else {
                    state.permissionRefused = false;
                    ((DocumentCaptureFragment) presenter.view).dismissPermissionRefusedDialog();
                    ((DocumentCaptureFragment) presenter.view).showProgressOnUiThread();
                    presenter.components.flowRunner.start();
                }
            }
            DocumentCaptureFragment fragment = (DocumentCaptureFragment) presenter.view;
            fragment.eventLogger.getClass();
            // Saves the current default before replacing it, so onStop() can restore it. The
            // ExecutorRegistry handler set under key 1 is cleared under the same key in onStop().
            fragment.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            GlobalExceptionHandler handler = new GlobalExceptionHandler(fragment);
            Thread.setDefaultUncaughtExceptionHandler(handler);
            ExecutorRegistry.setExceptionHandler(1, handler);
            // The preview is not started without camera permission, or while the stage is in
            // review.
            if (!isPermissionDenied && !state.stage.isInReview()) {
                ((DocumentCaptureFragment) presenter.view).initCameraPreview();
            }
        }
    }

    /**
     * Changes view visibility directly, so it must run on the UI thread. Background callers use
     * hideProgressOnUiThread.
     */
    public final void hideProgress() {
        this.progressOverlayView.setVisibility(View.GONE);
    }

    /**
     * bindViews must run first, because the branches below can lead to dialogs and progress calls
     * that use the bound views. A restored instance only adjusts the stage. A fresh instance sets
     * up the whole session and starts the flow or the permission request.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isPermissionDenied = CameraPermissions.isCameraDenied(requireContext());
        CapturePresenter presenter = this.presenter;
        DocumentCaptureFragment boundView = (DocumentCaptureFragment) presenter.view;
        boundView.bindViews();
        // On restore, only stage ordinals 2, 6 and 10 are touched. Each one sets its own progress
        // setter to 1 and then calls advanceStage. For example, ordinal 6 calls
        // setSecondProgress(1) and then advanceStage. Any other stage is left as it is.
        // onConfigurationChanged repeats the same steps, and in this branch the flow runner is not
        // restarted.
        if (savedInstanceState != null) {
            VerificationFlow state = presenter.components.dependencyHolder.dependency.state;
            switch (state.stage.ordinal()) {
                case 2:
                case 6:
                case 10:
                    switch (state.stage.ordinal()) {
                        case 2:
                            state.setFirstProgress(1);
                            break;
                        case 6:
                            state.setSecondProgress(1);
                            break;
                        case 10:
                            state.setThirdProgress(1);
                            break;
                    }
                    state.advanceStage();
                    break;
            }
        } else {
            // Fresh start: the shared FlowController2 is reset before the request's document type
            // and verification method are written into its state. Without the reset, state left
            // from an earlier capture would carry over.
            SessionSetup sessionHolder = presenter.components.sessionSetup;
            sessionHolder.flowController.reset();
            FlowController2 flowController = sessionHolder.flowController;
            DocumentLaunchArgs request = sessionHolder.request;
            VerificationFlow sessionState = flowController.state;
            sessionState.getClass();
            sessionState.documentType = DocumentType.fromOrdinal(request.documentType);
            sessionState.session = ComplyStep.fromCode(request.verificationMethod);
            ComplyStep session = ComplyStep.fromCode(request.verificationMethod);
            DocumentType documentType = DocumentType.fromOrdinal(request.documentType);
            // Together with the document category and the ComplyStep flags, this flag decides
            // which interceptor class is used. Each pair of choices differs only by this flag.
            boolean showReviewScreen = request.showReviewScreen;
            // Picks the state interceptor for the document type and verification method.
            Interceptor2 interceptor;
            // Order of choice: category 3 with method ordinal 6 or 7 takes the
            // CaptureStateMapper/ScreenStateMapper pair. Otherwise, readOnly together with
            // eligibleForBack takes StateTransitionMapper/CardStateTransition. Eligible but not
            // readOnly takes CaptureStateMapper/ScreenStateMapper. Neither flag takes
            // InitStateTransition/NextStateMapper. For example, category 3 with ordinal 7 and the
            // review screen on gives CaptureStateMapper.
            selection:
            {
                if (documentType.category == 3) {
                    int methodOrdinal = session.ordinal();
                    // A category 3 document with any other method ordinal falls through to the
                    // checks that follow.
                    if (methodOrdinal == 6 || methodOrdinal == 7) {
                        interceptor = showReviewScreen ? new CaptureStateMapper() : new ScreenStateMapper();
                        break selection;
                    }
                }
                if (session.isReadOnly() && session.isEligibleForBack()) {
                    interceptor = showReviewScreen ? new StateTransitionMapper() : new CardStateTransition();
                } else if (!session.isReadOnly() && session.isEligibleForBack()) {
                    interceptor = showReviewScreen ? new CaptureStateMapper() : new ScreenStateMapper();
                } else {
                    // Reached only when eligibleForBack is false, so the condition reduces to
                    // isReadOnly(). A readOnly method that cannot go back is the one combination
                    // rejected, with UnsupportedOperationException.
                    if (session.isReadOnly() || session.isEligibleForBack()) {
                        throw new UnsupportedOperationException(String.format("VerificationMethod : '%s'", session));
                    }
                    interceptor = showReviewScreen ? new InitStateTransition() : new NextStateMapper();
                }
            }
            // The chosen interceptor is stored in the flow state's reader field, and viewReady is
            // set only after that.
            sessionState.reader = interceptor;
            sessionHolder.flowController.state.viewReady = true;
            ItemHolder2 itemHolder = sessionHolder.itemHolder;
            itemHolder.getClass();
            // Replacing the list with a new empty one drops any items left from an earlier
            // session.
            itemHolder.items = new ArrayList<>();
            DocumentLaunchArgs request2 = sessionHolder.request;
            // The DocumentType2 is derived from the verification method with the fixed argument 1,
            // and it is then paired with the document type to look up a handler.
            DocumentType2 type = DocumentType2.fromCardType(ComplyStep.fromCode(request2.verificationMethod), 1);
            DocumentType documentType2 = DocumentType.fromOrdinal(request2.documentType);
            KeyedValue handler = null;
            // An IllegalArgumentException from the lookup is swallowed and leaves handler null,
            // which sends control to the error path below.
            try {
                handler = HandlerLookup.find(type, documentType2);
            } catch (IllegalArgumentException e) {
            }
            // A missing handler, or one whose value.value is not 1, puts the flow into
            // INVALID_FUNCTION_ARGUMENT and logs KPI event 3. A valid handler instead starts the
            // DOCUMENT timer.
            if (handler == null || handler.value.value != 1) {
                sessionHolder.flowController.onStateEntered(VerificationError2.INVALID_FUNCTION_ARGUMENT);
                DocumentType documentType3 = DocumentType.fromOrdinal(sessionHolder.request.documentType);
                ComplyStep session3 = ComplyStep.fromCode(sessionHolder.request.verificationMethod);
                VerifyRequest verifyRequest = new VerifyRequest(3, documentType3, session3);
                CaptureCommand analytics = sessionHolder.analytics;
                NameValue2 params = verifyRequest.makeResult(null);
                EventPayload payload = new EventPayload("eventId", verifyRequest.getKey(), params);
                ((AnalyticsLogger) analytics).logKpi(payload);
            } else {
                // The cast assumes the tracker is a TimeoutTracker. Any other EmptyMarker3
                // implementation throws ClassCastException here.
                EmptyMarker3 captureTracker = sessionHolder.tracker;
                VerificationType type2 = VerificationType.DOCUMENT;
                TimeoutTracker captureTracker2 = (TimeoutTracker) captureTracker;
                captureTracker2.clock.getClass();
                // elapsedRealtime is monotonic and counts time spent in deep sleep. The stored
                // start time is therefore not affected by changes to the wall clock.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                captureTracker2.timestamps.put(type2, elapsedRealtime);
            }
            VerificationFlow state2 = presenter.components.dependencyHolder.dependency.state;
            // A state that has already failed, for example through the INVALID_FUNCTION_ARGUMENT
            // path above, shows the failure and stops here. It neither asks for permission nor
            // starts the flow.
            if (state2.isFailed()) {
                presenter.showFailure(state2.errorHandler);
            } else {
                // Points the dispatcher at the current document type and method, and clears its
                // sent flag for the new session.
                EventDispatcher dispatcher = presenter.timeoutTimer;
                DocumentType currentType = state2.documentType;
                ComplyStep currentMethod = state2.session;
                dispatcher.session = currentType;
                dispatcher.target = currentMethod;
                dispatcher.sent = false;
                // A denied camera permission shows the permission dialog. The flow starts later,
                // from onRequestPermissionsResult. Otherwise progress is shown and the flow runner
                // starts at once.
                if (isPermissionDenied) {
                    DocumentCaptureFragment deniedView = (DocumentCaptureFragment) presenter.view;
                    deniedView.getClass();
                    FragmentUiHelper.showDialogOnUi(deniedView, new CameraPermissionDialogShower());
                } else {
                    ((DocumentCaptureFragment) presenter.view).showProgressOnUiThread();
                    presenter.components.flowRunner.start();
                }
            }
        }
    }

    /**
     * Like hideProgress, it must run on the UI thread. showProgressOnUiThread posts it there.
     */
    public final void showProgress() {
        this.progressOverlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Treats the two arguments as a frame width and height. A frame whose size matches the texture
     * view's preview size reopens the camera. Any other size flags the change and reconfigures the
     * preview.
     */
    @Override
    public final void onProgress(int progress, int total) {
        Placeholder eventLogger = this.eventLogger;
        this.textureView.getPreviewWidth();
        this.textureView.getPreviewHeight();
        eventLogger.getClass();
        // Matches in either order, so a rotated frame counts as the same size. For example, with a
        // 1920x1080 preview, arguments (1080, 1920) match, because the width equals total and the
        // height equals progress.
        if ((this.textureView.getPreviewWidth() == progress || this.textureView.getPreviewWidth() == total) && (this.textureView.getPreviewHeight() == total || this.textureView.getPreviewHeight() == progress)) {
            Context context = getContext();
            if (context != null) {
                CameraController controller = this.previewController;
                // Reverses what onStop() did: clears closing and resumes both workers before the
                // restart.
                controller.closing = false;
                controller.workerThread.onCancel();
                controller.readerListener.onCancel();
                // Camera mode 2, the same value startPreview uses. Without a context nothing is
                // reopened, but the method still returns without reconfiguring.
                controller.openCamera(context, 2);
            }
            return;
        }
        // The flag is set before configurePreviewSize, so it stays set even when
        // configurePreviewSize returns early or fails.
        this.previewSizeChanged = true;
        configurePreviewSize(progress, total);
    }

    /**
     * The bitmap and type are captured by the lambda, and FragmentUiHelper runs openReviewScreen
     * with the activity and fragment manager.
     */
    public final void showCapturedPhoto(Bitmap bitmap, DocumentType documentType) {
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> openReviewScreen(documentType, bitmap, activity, manager));
    }

    /**
     * Like showCapturedPhoto, it hands the work to FragmentUiHelper, which then calls
     * openErrorReasonsDialog.
     */
    public final void showErrorReasons(CardError cardError, ItemParser parser) {
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> openErrorReasonsDialog(cardError, parser, activity, manager));
    }

    /**
     * Shows the guidance message as a toast tied to the view lifecycle, with onRetryRequested as
     * its callback. The lambda ignores the context it is given.
     */
    public final void showGuidance(GuidanceType guidance) {
        ContextAware action = context -> guidanceToastView.showToast(getViewLifecycleOwner(), guidance.message, this::onRetryRequested);
        FragmentActivity W = getActivity();
        // When no activity is attached, the toast is dropped and no retry callback is registered.
        if (W != null) {
            W.runOnUiThread(new ActivityRunnable(action, W));
        }
    }

    /**
     * Maps the choice to a review action code of ordinal + 1. Ordinal 0 sends 1 and ordinal 1
     * sends 2, and both then mark the guide as shown and start the camera preview. Any other
     * ordinal does nothing.
     */
    public final void onGuideSelected(ReviewAction reviewAction) {
        int ordinal = reviewAction.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                CapturePresenter presenter = this.presenter;
                presenter.components.reviewActionHandler.handleReviewAction(2);
                presenter.components.dependencyHolder.dependency.state.guideShown = true;
                ((DocumentCaptureFragment) presenter.view).initCameraPreview();
            }
        } else {
            CapturePresenter presenter2 = this.presenter;
            presenter2.components.reviewActionHandler.handleReviewAction(1);
            presenter2.components.dependencyHolder.dependency.state.guideShown = true;
            ((DocumentCaptureFragment) presenter2.view).initCameraPreview();
        }
    }

    /**
     * Does nothing while the texture view is unbound or getActivity() returns null.
     */
    public final void configurePreviewSize(int imageWidth, int imageHeight) {
        FragmentActivity W = getActivity();
        if (this.textureView != null && W != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            // orientation is a Configuration.ORIENTATION_* value. The branch below tests it for 2,
            // ORIENTATION_LANDSCAPE.
            int orientation = getResources().getConfiguration().orientation;
            FullWidthTextureView textureView2 = this.textureView;
            CapturedImageView capturedImageView2 = this.capturedImageView;
            textureView2.getClass();
            capturedImageView2.applyRotation(imageWidth, imageHeight, rotation);
            try {
                this.textureView.configurePreview(imageWidth, imageHeight, orientation);
                CapturedImageView imageView = this.capturedImageView;
                // In landscape the image view keeps the camera's width and height. Any other
                // orientation swaps them. For example, a 1920x1080 frame in portrait gives an
                // image view 1080 wide and 1920 high.
                if (orientation == 2) {
                    imageView.getClass();
                    if (imageWidth < 0 || imageHeight < 0) {
                        throw new ChipSizeException();
                    }
                    imageView.imageWidth = imageWidth;
                    imageView.imageHeight = imageHeight;
                    imageView.requestLayout();
                } else {
                    imageView.getClass();
                    if (imageHeight < 0 || imageWidth < 0) {
                        throw new ChipSizeException();
                    }
                    imageView.imageWidth = imageHeight;
                    imageView.imageHeight = imageWidth;
                    imageView.requestLayout();
                }
            } catch (ChipSizeException e) {
                // Any ChipSizeException raised inside the try, including the negative-size checks,
                // is logged as ConfigurePreviewSizeError and reported to the presenter as an ERROR
                // status.
                CapturePresenter presenter = this.presenter;
                presenter.errorHandler.getClass();
                ((AnalyticsLogger) presenter.analytics).logException("ConfigurePreviewSizeError", e);
                presenter.showStatus(ErrorKind.ERROR);
            }
        }
    }

    /**
     * The DocumentCaptureBackPressCallback registered here is removed again in onDestroy().
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.lifecycleObserver = new DocumentCaptureBackPressCallback(this);
        // Added without a LifecycleOwner, so the dispatcher keeps the callback until onDestroy
        // calls remove().
        requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
    }

    /**
     * Runs when the guidance toast's retry is chosen, and hands a ReportEventTask for the
     * presenter to the presenter's pending AppScope.
     */
    public final void onRetryRequested() {
        CapturePresenter presenter = this.presenter;
        AppScope executor = presenter.pending;
        ReportEventTask task = new ReportEventTask(presenter);
        executor.onStart(task);
    }

    /**
     * Holds the controller's monitor while writing running, so the write is ordered with other
     * code that synchronizes on the same controller.
     */
    public final void clearPreviewFlag() {
        CameraController cameraController = this.previewController;
        synchronized (cameraController) {
            cameraController.running = false;
        }
    }

    /**
     * Order matters: the error result is applied and every session is reset before CANCEL reaches
     * the host through presenter.callback. onResult follows the same sequence for ordinal 0.
     */
    @Override
    public final void onDone() {
        CapturePresenter presenter = this.presenter;
        presenter.components.errorResultApplier.applyError();
        presenter.components.sessionResetter.resetAll();
        presenter.callback.onResult(ResultCode.CANCEL);
    }

    /**
     * Opens the camera in mode 2. initCameraPreview posts this method after a delay, and it does
     * nothing once the fragment has no context.
     */
    public final void startPreview() {
        Context context = getContext();
        if (context != null) {
            this.previewController.openCamera(context, 2);
        }
    }

    /**
     * Goes to the same presenter.cancel() as cancelCapture.
     */
    public final void onCancelSelected() {
        this.presenter.cancel();
    }

    /**
     * Builds the presenter graph only on the first attach, then on every attach links the
     * presenter to this view and to the host activity. A host that does not implement
     * StatusListener is logged and reported as an ERROR status.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.presenter == null) {
            BaseBundle arguments = requireArguments();
            // Missing argument keys fall back to Bundle defaults, 0 for the int codes and false
            // for the flags, but requireArguments throws when no arguments bundle was set at all.
            int documentTypeCode = arguments.getInt(ChipExtraKey.DOCUMENT_TYPE.key);
            int verificationMethodCode = arguments.getInt(ChipExtraKey.VERIFICATION_METHOD.key);
            boolean isShowReviewScreen = arguments.getBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key);
            boolean isUseIdDocumentVerification = arguments.getBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key);
            DocumentLaunchArgs request = new DocumentLaunchArgs(documentTypeCode, verificationMethodCode, isShowReviewScreen, isUseIdDocumentVerification);
            Context appContext = context.getApplicationContext();
            RequestBuilder2 requestBuilder = InstanceHolder3.getInstance();
            // Process-wide holders are filled lazily: each static is created only if null, then
            // shared by every later fragment. ChipServiceHolder is checked a second time further
            // down before its value is read again.
            if (ChipServiceHolder.service == null) {
                ChipServiceHolder.service = new TokenStore();
            }
            TokenStore chipCounter = ChipServiceHolder.service;
            ChipCaptureTracker captureTracker = InstanceHolder.getInstance();
            ResultCodeUtil resultCodeUtil = new ResultCodeUtil();
            Context appCtx = appContext.getApplicationContext();
            ConfigSource sharedResources = ConfigSourceHolder.getInstance();
            VerificationRequests verificationRequests = AppComponentProvider.getComponent(appCtx);
            ResultHolder3 resultHolder = LpSingleton.getInstance();
            if (SharedStoreHolder.instance == null) {
                SharedStoreHolder.instance = new ItemHolder2();
            }
            ItemHolder2 items = SharedStoreHolder.instance;
            Placeholder placeholder = new Placeholder();
            EmptyMarker3 marker = ChipServiceLocator.getInstance();
            DebounceTimer debounceTimer = DebounceTimerHolder.getInstance();
            if (DocumentFlowStateHolder.service == null) {
                // The first fragment to attach creates the shared FlowController2. Every component
                // built below receives this same controller, and so they share one flow state.
                CaptureCommand captureCommand = ServiceLocator.getApiFacade();
                DocumentFlowStateHolder.service = new FlowController2(captureCommand);
            }
            FlowController2 flowController = DocumentFlowStateHolder.service;
            if (GlobalConfigHolder.instance == null) {
                GlobalConfigHolder.instance = new CaptureState();
            }
            CaptureState state = GlobalConfigHolder.instance;
            ChipCaptureTracker tracker = InstanceHolder.getInstance();
            RequestBuilder2 requestBuilder2 = InstanceHolder3.getInstance();
            EmptyListener emptyListener = new EmptyListener();
            VibrationHelper vibrationHelper = new VibrationHelper(appCtx, emptyListener);
            BitmapTransformer transformer = CameraClientHolder.getClient(appCtx);
            ResultHolder3 resultHolder2 = LpSingleton.getInstance();
            CaptureCommand captureCommand2 = ServiceLocator.getApiFacade();
            // SessionSetup becomes presenter.components.sessionSetup, which onViewCreated uses for
            // the fresh-start setup.
            SessionSetup sessionHolder = new SessionSetup(request, flowController, items, marker, captureCommand2);
            // All executors come from ExecutorRegistry under key 1, the key whose exception
            // handlers onStart sets and onStop clears.
            AppScope executor = ExecutorRegistry.getNetworkMain(1);
            FlowRunner flowRunner = new FlowRunner(request, flowController, sharedResources, verificationRequests, executor, captureCommand2);
            DependencyHolder dependencyHolder = new DependencyHolder(flowController);
            ChipPresenterHolder chipPresenterHolder = new ChipPresenterHolder(state, flowController, captureCommand2);
            SessionResetter sessionResetter = new SessionResetter(tracker, flowController, requestBuilder2);
            ErrorResultApplier errorResultApplier = new ErrorResultApplier(state, flowController, captureCommand2);
            if (GlobalRefHolder.instance == null) {
                GlobalRefHolder.instance = new EmptyPlaceholder();
            }
            EmptyPlaceholder emptyPlaceholder = GlobalRefHolder.instance;
            if (ChipServiceHolder.service == null) {
                ChipServiceHolder.service = new TokenStore();
            }
            TokenStore service = ChipServiceHolder.service;
            ChipFlowComponents chipFlowComponents = new ChipFlowComponents(emptyPlaceholder, service, flowController, placeholder);
            ConfigHolder configHolder = new ConfigHolder(flowController);
            AppScope executor2 = ExecutorRegistry.getNetworkMain(1);
            ChipSubmitter chipSubmitter = new ChipSubmitter(request, flowController, verificationRequests, sharedResources, executor2, tracker, debounceTimer, captureCommand2);
            CameraErrorHandler cameraErrorHandler = new CameraErrorHandler(flowController);
            IdDocVerifyTracker docVerifyTracker = new IdDocVerifyTracker(request, state, tracker, resultHolder, captureCommand2);
            ChipParamWrapper paramWrapper = new ChipParamWrapper(flowController);
            ResultPair resultPair = new ResultPair(marker, flowController);
            CaptureSession captureSession = new CaptureSession(flowController, vibrationHelper, debounceTimer, captureCommand2);
            PayloadHolder payloadHolder = new PayloadHolder(flowController);
            ComponentBundle componentBundle = new ComponentBundle(flowController, captureCommand2);
            ModelHolder modelHolder = new ModelHolder(flowController);
            ChipRouter chipRouter = new ChipRouter(transformer, requestBuilder2, tracker, flowController);
            StateHolder2 stateHolder = new StateHolder2(flowController);
            ChipScreenState chipScreenState = new ChipScreenState(request, flowController, tracker);
            AppScope executor3 = ExecutorRegistry.getNetworkMain(1);
            AppScope executor4 = ExecutorRegistry.getNetworkSub1(1);
            AppScope executor5 = ExecutorRegistry.getNetworkSub2(1);
            AppScope executor6 = ExecutorRegistry.getImageProcessor(1);
            ChipStepNavigator navigator = new ChipStepNavigator(flowController, tracker, executor3, executor4, executor5, executor6, verificationRequests, items);
            AppScope executor7 = ExecutorRegistry.getNetworkMain(1);
            AppScope executor8 = ExecutorRegistry.getNetworkSub1(1);
            AppScope executor9 = ExecutorRegistry.getNetworkSub2(1);
            AppScope executor10 = ExecutorRegistry.getImageProcessor(1);
            CaptureProcessor captureProcessor = new CaptureProcessor(executor7, executor8, executor9, executor10, verificationRequests, flowController, items, tracker, captureCommand2);
            AppScope executor11 = ExecutorRegistry.getNetworkMain(1);
            AppScope executor12 = ExecutorRegistry.getImageProcessor(1);
            DocumentVerifyStep scanSession = new DocumentVerifyStep(executor11, executor12, verificationRequests, resultHolder2, flowController, captureCommand2);
            ClientHolder clientHolder = new ClientHolder(tracker);
            ReviewActionHandler reviewActionHandler = new ReviewActionHandler(flowController);
            // The order of the arguments must match the CaptureComponents constructor. The
            // presenter later reaches each part through presenter.components.
            CaptureComponents components = new CaptureComponents(sessionHolder, flowRunner, dependencyHolder, chipPresenterHolder, sessionResetter,
                    errorResultApplier, chipFlowComponents, configHolder, chipSubmitter, cameraErrorHandler, docVerifyTracker, paramWrapper,
                    resultPair, captureSession, payloadHolder, componentBundle, modelHolder, chipRouter, stateHolder, chipScreenState,
                    navigator, captureProcessor, scanSession, clientHolder, reviewActionHandler);
            Placeholder placeholder2 = new Placeholder();
            CaptureCommand captureCommand3 = ServiceLocator.getApiFacade();
            CapturePresenter presenter = new CapturePresenter(requestBuilder, chipCounter, captureTracker, resultCodeUtil, components, placeholder2, captureCommand3);
            this.presenter = presenter;
            // previewController is created only after this.presenter has been assigned, in the
            // same guarded block.
            this.previewController = CaptureStepFactory.createStep(this, presenter, presenter, 1);
        }
        // With no activity, neither the link nor the error report happens. A later attach with an
        // activity would make the link.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // This runs even when the presenter is reused, so view and callback always point at
            // the current fragment and host.
            if (activity instanceof StatusListener) {
                CapturePresenter presenter2 = this.presenter;
                StatusListener listener = (StatusListener) activity;
                presenter2.view = this;
                presenter2.callback = listener;
                return;
            }
            // The presenter's view and callback are not linked on this path, yet showStatus still
            // runs.
            CapturePresenter presenter3 = this.presenter;
            presenter3.errorHandler.getClass();
            ((AnalyticsLogger) presenter3.analytics).logWithValue("OnAttachError", "");
            presenter3.showStatus(ErrorKind.ERROR);
        }
    }

    /**
     * Registers a result listener on the fragment manager so the user's choice on the review
     * screen reaches onGuideSelected. onCreate calls it before the view exists.
     */
    public final void showCaptureOptions() {
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> BaseReviewScreenFragment.registerResultListener(manager, this, this::onGuideSelected));
    }

    /**
     * Returns early when getView() is null. Every cast below assumes the views in
     * fragment_manual_document_capture.
     */
    public final void bindViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Each global layout listener gets this fragment, and some also get their view, so they
        // can react to size and position changes after layout. Every later layout pass notifies
        // them again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightUpdater(this, view));
        this.textureView = (FullWidthTextureView) view.findViewById(ViewIds.preview_texture_view);
        // The preview size listener is added right after textureView is assigned, because it needs
        // that view.
        this.textureView.getViewTreeObserver().addOnGlobalLayoutListener(new SizeLayoutListener(this));
        this.croppedOverlayView = (LiquidReclinableCroppedOverlayView) view.findViewById(ViewIds.cropped_overlay_view);
        this.documentHeaderView = (DocumentHeaderView) view.findViewById(ViewIds.document_header_view);
        this.documentHeaderView.setBackButtonListener(new RetakeClickListener(this));
        this.documentHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderBottomLayoutListener(this));
        this.manualFrameView = (ManualDocumentFrameView) view.findViewById(ViewIds.manual_document_frame_view);
        this.manualFrameView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
        // The guide image and guide container are held in locals only. Their listeners receive
        // them directly.
        ImageView layoutComplete = (ImageView) view.findViewById(ViewIds.guide_image_view);
        layoutComplete.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorPositionListener(this, layoutComplete));
        RelativeLayout frameLayout = (RelativeLayout) view.findViewById(ViewIds.guide_container);
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ManualFrameLayoutListener(this, frameLayout));
        this.guidanceToastView = (LiquidGuidanceToastView) view.findViewById(ViewIds.guidance_toast_view);
        this.captureButton = (LiquidRoundImageButton) view.findViewById(ViewIds.capture_button);
        // Taps on the capture button go to CaptureButtonClickListener, which is built with this
        // fragment.
        this.captureButton.setOnClickListener(new CaptureButtonClickListener(this));
        this.capturedImageView = (CapturedImageView) view.findViewById(ViewIds.captured_image_view);
        this.capturedImageView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        // progressOverlayView must be bound before any showProgress or hideProgress call reaches
        // the UI thread.
        this.progressOverlayView = (ProgressOverlayView) view.findViewById(ViewIds.progress_overlay_view);
    }

    /**
     * Aborts with true, while onCameraPermissionDeclined aborts with false.
     */
    @Override
    public final void onCancel() {
        this.presenter.abort(true);
    }

    /**
     * FragmentUiHelper supplies the activity and manager. openPermissionRefusedDialog skips the
     * call if a dialog is already present.
     */
    public final void showPermissionRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment::openPermissionRefusedDialog);
    }

    /**
     * Needs the texture to be available. PreviewException goes to the caller.
     */
    @Override
    public final void onFinish() throws PreviewException {
        // Passes the texture view's current SurfaceTexture to the preview controller.
        this.previewController.onSurfaceUpdated(this.textureView.getSurfaceTexture());
    }

    /**
     * The result listener is registered before the view exists, so a choice made on the review
     * screen can reach onGuideSelected once the view is up. The configuration snapshot gives
     * onConfigurationChanged its first baseline.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCaptureOptions();
        this.lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    /**
     * The dialog is built with MULTI_WINDOW_UNSUPPORTED. Its answer comes back through onResult.
     */
    public final void showMultiWindowError() {
        MultiWindowState multiWindowState = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> MultiWindowErrorDialogFragment.newInstance(multiWindowState).showDialog(manager));
    }

    /**
     * Same steps as onResetSelected: progress is shown first, then a ResetCallback for the
     * presenter is handed to its pending AppScope.
     */
    @Override
    public final void onRetakeSelected() {
        CapturePresenter presenter = this.presenter;
        ((DocumentCaptureFragment) presenter.view).showProgressOnUiThread();
        AppScope executor = presenter.pending;
        ResetCallback resetCallback = new ResetCallback(presenter);
        executor.onStart(resetCallback);
    }

    /**
     * Skipped when getActivity() returns null. The same holds for hideProgressOnUiThread.
     */
    public final void showProgressOnUiThread() {
        Runnable runnable = this::showProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Opens the system's app details settings screen for this package, through a "package:" URI.
     * The flow can resume in onStart once the user grants the camera permission there.
     */
    @Override
    public final void openAppSettings() {
        Fragment fragment = (DocumentCaptureFragment) this.presenter.view;
        fragment.getClass();
        String packageName = fragment.requireContext().getPackageName();
        fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null)));
    }

    /**
     * Sets the listener on every call. A TextureView whose surface is already available does not
     * report onSurfaceTextureAvailable again, so in that case startPreview is posted on the main
     * looper after FullWidthTextureView.DEFAULT_DELAY.
     */
    public final void initCameraPreview() {
        this.textureView.setSurfaceTextureListener(new SurfaceTextureHandler(this));
        if (this.textureView.isAvailable()) {
            Runnable action = this::startPreview;
            Context context = getActivity();
            if (context != null) {
                new Handler(context.getMainLooper()).postDelayed(action, FullWidthTextureView.DEFAULT_DELAY);
            }
        }
    }

    /**
     * Goes to the same presenter.cancel() as onCancelSelected.
     */
    @Override
    public final void cancelCapture() {
        this.presenter.cancel();
    }

    /**
     * Same steps as onRetakeSelected: progress is shown, then a ResetCallback runs through the
     * presenter's pending AppScope.
     */
    public final void onResetSelected() {
        CapturePresenter presenter = this.presenter;
        ((DocumentCaptureFragment) presenter.view).showProgressOnUiThread();
        AppScope executor = presenter.pending;
        ResetCallback resetCallback = new ResetCallback(presenter);
        executor.onStart(resetCallback);
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the view to the
     * container itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_manual_document_capture, container, false);
    }

    @Override
    public final void requestCameraPermission() {
        Fragment view = (DocumentCaptureFragment) this.presenter.view;
        view.getClass();
        // Request code 200 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        view.requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
    }

    @Override
    public final void onDestroy() {
        // The back-press callback is removed before super.onDestroy.
        this.lifecycleObserver.remove();
        super.onDestroy();
    }

    /**
     * Posts hideProgress to the UI thread.
     */
    public final void hideProgressOnUiThread() {
        Runnable runnable = this::hideProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Ends the capture the same way as a denial that can still be asked again.
     */
    @Override
    public final void onCameraPermissionDeclined() {
        this.presenter.abort(false);
    }

    /**
     * Goes through FragmentUiHelper, which passes the activity and manager that closeReviewScreen
     * needs.
     */
    public final void dismissReviewScreen() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment::closeReviewScreen);
    }

    /**
     * Compares the new configuration with the last snapshot. A change in either tested bit applies
     * the same stage step as a restore in onViewCreated.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CapturePresenter presenter = this.presenter;
        Configuration previousConfig = this.lastConfiguration;
        presenter.getClass();
        // diff holds the Configuration.CONFIG_* bits that differ between the two configurations.
        // 1024 is CONFIG_SCREEN_SIZE and 2048 is CONFIG_SMALLEST_SCREEN_SIZE.
        int diff = configuration.diff(previousConfig);
        Placeholder logger = presenter.errorHandler;
        ConfigDiffDescriber.describe(diff);
        logger.getClass();
        // Orientation or screen layout changed: interrupt a running capture stage.
        if ((diff & 1024) != 0 || (diff & 2048) != 0) {
            // Only stage ordinals 2, 6 and 10 are affected. Each sets its own progress setter to 1
            // and then advances, exactly as in onViewCreated.
            VerificationFlow state = presenter.components.dependencyHolder.dependency.state;
            switch (state.stage.ordinal()) {
                case 2:
                case 6:
                case 10:
                    switch (state.stage.ordinal()) {
                        case 2:
                            state.setFirstProgress(1);
                            break;
                        case 6:
                            state.setSecondProgress(1);
                            break;
                        case 10:
                            state.setThirdProgress(1);
                            break;
                    }
                    state.advanceStage();
                    break;
            }
        }
        // Stored as a copy after every change, whatever its bits, so each diff only covers what
        // changed since the previous callback.
        this.lastConfiguration = new Configuration(configuration);
    }

    /**
     * Goes through FragmentUiHelper. closePermissionRefusedDialog then closes only a dialog that
     * is still attached.
     */
    public final void dismissPermissionRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment::closePermissionRefusedDialog);
    }

    @Override
    public final void onResult(MultiWindowState multiWindowState) {
        CapturePresenter presenter = this.presenter;
        presenter.getClass();
        // Only ordinal 0 acts: camera error 7 is reported, then it releases and cancels like
        // onDone(). Other states are ignored.
        if (multiWindowState.ordinal() == 0) {
            presenter.components.cameraErrorHandler.handleCode(7);
            presenter.components.errorResultApplier.applyError();
            presenter.components.sessionResetter.resetAll();
            presenter.callback.onResult(ResultCode.CANCEL);
        }
    }

    /**
     * Stops the preview, marks the controller as closing and pauses both workers.
     * onProgress reverses this.
     */
    @Override
    public final void onStop() {
        super.onStop();
        CapturePresenter presenter = this.presenter;
        DocumentCaptureFragment fragment = (DocumentCaptureFragment) presenter.view;
        CameraController previewController2 = fragment.previewController;
        // The camera is released before the closing flag is set and the two workers are paused.
        previewController2.releaseCamera();
        previewController2.closing = true;
        previewController2.workerThread.onFinish();
        previewController2.readerListener.onFinish();
        DocumentCaptureFragment fragment2 = (DocumentCaptureFragment) presenter.view;
        fragment2.eventLogger.getClass();
        // The saved handler is put back only when it is non-null. A null saved handler leaves the
        // GlobalExceptionHandler from onStart installed as the default.
        Thread.UncaughtExceptionHandler handler = fragment2.defaultExceptionHandler;
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Key 1 matches the handler set in onStart().
        ExecutorRegistry.clearExceptionHandlers(1);
    }
}
