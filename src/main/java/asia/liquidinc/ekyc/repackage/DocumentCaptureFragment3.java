/*
 * Runs a document capture screen by handing each lifecycle, permission, camera and dialog callback
 * to a ChipScanController and a CameraController that onAttach builds once from process-wide
 * shared holders. Once the host is bound, onViewCreated loads the card detection model, binds the
 * views with their layout listeners, and logs a KPI event on a fresh start. onResume checks
 * multi-window mode and camera permission, installs a crash handler and hooks the texture view so
 * the camera opens once the preview size is confirmed. onPause releases the camera and restores
 * the earlier handler. Permission, chip and dialog outcomes become ResultCode statuses on the
 * controller, with flags kept in the shared SessionStateMachine at
 * controller.session.resolver.result.state. Many methods cast controller.view back to this class,
 * so onAttach must bind the fragment before other callbacks run.
 */
package asia.liquidinc.ekyc.repackage;

import app.ekyc3.Placeholder;

import app.ekyc3.PermissionDialogLauncher;

import res.LayoutIds;
import res.ViewIds;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.FullWidthTextureView;
import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidRoundRectCroppedOverlayView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentFrameView;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHeaderView;

import java.io.IOException;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.CaptureCommand;
import app.ekyc3.AnchorLayoutListener;
import app.ekyc3.AppComponentProvider;
import app.ekyc3.AppComponents;
import app.ekyc3.CardQualityAnalyzerHolder;
import app.ekyc3.VerificationRequests;
import app.ekyc3.AppGlobals;
import app.ekyc3.AppScope;
import app.ekyc3.BackPressCallback;
import app.ekyc3.BitmapTransformer;
import app.ekyc3.CameraClientHolder;
import app.ekyc3.CameraController;
import app.ekyc3.CameraPermissions;
import app.ekyc3.CameraSurfaceListener;
import app.ekyc3.CaptureCallback;
import app.ekyc3.ReadingMethod;
import core.CaptureOrchestrator;
import app.ekyc3.CaptureStepFactory;
import app.ekyc3.CardCaptureController;
import app.ekyc3.CardQualityAnalyzer;
import app.ekyc3.CardReadListener;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.ChipCaptureTracker;
import app.ekyc3.TokenStore;
import app.ekyc3.ChipDataWrapper;
import app.ekyc3.ChipFlowStep2;
import core.ChipReadCoordinator;
import app.ekyc3.ChipReadError;
import app.ekyc3.ChipResultListener;
import app.ekyc3.ChipScanController;
import app.ekyc3.ChipServiceHolder;
import app.ekyc3.ChipSessionState;
import app.ekyc3.TokenStoreHolder;
import app.ekyc3.ChipVerifier;
import app.ekyc3.ChipVerifierHolder;
import app.ekyc3.ClickForwarder;
import app.ekyc3.ComplyStep;
import app.ekyc3.Completable;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.ConfigStore;
import app.ekyc3.ContentHeightListener;
import app.ekyc3.ControllerHolder;
import app.ekyc3.DebounceTimer;
import app.ekyc3.DelayedRefresh;
import app.ekyc3.DocumentRequest;
import app.ekyc3.DocumentType;
import app.ekyc3.EmptyListener;
import app.ekyc3.EmptyPlaceholder;
import app.ekyc3.ErrorApplier;
import app.ekyc3.ErrorCode;
import app.ekyc3.ErrorInfo;
import app.ekyc3.ErrorType2;
import app.ekyc3.EventPayload;
import app.ekyc3.ExecutorHolder;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FadeOutRunnable;
import app.ekyc3.FinishChecker;
import app.ekyc3.FlowStepRunner;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.FrameHolder;
import app.ekyc3.FrameUpdater;
import app.ekyc3.GlobalRefHolder;
import app.ekyc3.HeaderUpdater;
import app.ekyc3.InstanceHolder;
import app.ekyc3.InstanceHolder3;
import app.ekyc3.ItemHolder2;
import app.ekyc3.ScanPositionLayoutListener;
import app.ekyc3.ScanViewSizeListener;
import app.ekyc3.Lifecycle;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.LpSingleton;
import app.ekyc3.Marker4;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.NameValue2;
import app.ekyc3.OverlayPositionListener;
import app.ekyc3.PermissionErrorReporter;
import app.ekyc3.CapturePolicy;
import app.ekyc3.ProgressListener;
import app.ekyc3.ReadContext;
import app.ekyc3.ReaderSingleton;
import app.ekyc3.RequestBuilder2;
import app.ekyc3.RequestPair;
import app.ekyc3.ResultApplier;
import app.ekyc3.ResultCode;
import app.ekyc3.ResultCodeUtil;
import app.ekyc3.ResultEventBuilder;
import app.ekyc3.ResultHolder;
import app.ekyc3.ResultHolder3;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.ResultPair2;
import app.ekyc3.ScanDependencies;
import app.ekyc3.DetectionSourceHolder;
import app.ekyc3.SharedDetectionSourceHolder;
import app.ekyc3.ServiceLocator;
import app.ekyc3.DebounceTimerHolder;
import app.ekyc3.SessionHolder;
import app.ekyc3.SessionHolder4;
import app.ekyc3.SessionHolder7;
import app.ekyc3.SessionState2;
import app.ekyc3.SessionStateResetter;
import app.ekyc3.SessionStateMachine;
import app.ekyc3.ChipResult;
import app.ekyc3.SourceHolder;
import app.ekyc3.StateBinding;
import app.ekyc3.StateHolder;
import app.ekyc3.StateResetter;
import app.ekyc3.StatusUpdateTask;
import app.ekyc3.StepCalculator;
import app.ekyc3.Tag3;
import app.ekyc3.TfliteCardDetector;
import app.ekyc3.VerificationDependencies;
import app.ekyc3.ImageCandidateHolder3;
import app.ekyc3.VibrationHelper;
import app.ekyc3.VideoDownloader;
import app.ekyc3.WidthLayoutListener;
import app.ekyc3.YuvBitmapConverter;

public class DocumentCaptureFragment3 extends Fragment implements Marker4, ProgressListener,
        ChipResultListener, Lifecycle, CaptureCallback, CardReadListener, Completable,
        MultiWindowErrorDialogListener {

    public static final int INITIAL_FLAG;
    static {
        INITIAL_FLAG = 0;
    }

    /**
     * The view fields below are filled by findViews from the inflated layout and stay null until
     * onViewCreated calls it, so the progress helpers and preview code must not run before the
     * view exists.
     */
    public DocumentFrameView frameView;
    public TextView footerText;
    public LiquidRoundRectCroppedOverlayView cropOverlay;
    public TextView counterText;
    public DocumentHeaderView headerView;
    /**
     * Created in onCreate, removed in onDestroyView and registered again in onViewCreated, so it
     * only handles back presses while a view is present.
     */
    public BackPressCallback backPressCallback;
    public ProgressOverlayView progressOverlay;
    /**
     * Starts null and is set by findViews. updateTextureRotation and configurePreviewSize test it
     * before use, but onProgress, onFinish and the onResume camera hookup read it directly.
     */
    public FullWidthTextureView textureView = null;
    public final HeaderUpdater headerUpdater = new HeaderUpdater();
    public final StatusUpdateTask statusTask = new StatusUpdateTask();
    public final FrameUpdater frameUpdater = new FrameUpdater();
    /**
     * Holds the default handler that was active before this fragment's crash reporter. onResume
     * overwrites it just before installing the reporter, and onPause puts it back as the default.
     */
    public Thread.UncaughtExceptionHandler previousExceptionHandler =
        Thread.getDefaultUncaughtExceptionHandler();
    public final Placeholder logger = HttpClientFactory.createClient();
    /**
     * Set to true in onProgress when the camera's requested size fits the preview in neither
     * orientation. The preview is then reconfigured rather than the camera opened.
     */
    public boolean previewMismatch = false;
    /**
     * Baseline for onConfigurationChanged, which diffs each new configuration against it and then
     * replaces it. onActivityCreated seeds it from the current resources.
     */
    public Configuration lastConfiguration = new Configuration();
    public final FadeOutRunnable fadeOutRunnable = new FadeOutRunnable(this);
    /**
     * Both controllers are created together in onAttach only while scanController is null, so a
     * fragment that is attached again keeps its existing controller graph.
     */
    public ChipScanController scanController;
    public CameraController cameraController;

    /**
     * Matches the (activity, fragment manager) shape that FragmentUiHelper.showDialogOnUi accepts.
     * It dismisses the refused dialog only when a fragment of that type exists under the tag and
     * its Dialog has been created; in any other case it does nothing.
     */
    public static void dismissRefusedDialog(Activity activity, FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        CameraPermissionRefusedDialogFragment dialog;
        if (fragment instanceof CameraPermissionRefusedDialogFragment) {
            dialog = (CameraPermissionRefusedDialogFragment) fragment;
        } else {
            dialog = null;
        }
        if (dialog != null && dialog.getDialog() != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns at once when the texture view is not yet bound or the fragment has no activity.
     */
    public static void updateTextureRotation(DocumentCaptureFragment3 fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (fragment.textureView == null || activity == null) {
            return;
        }
        int displayRotation = fragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        fragment.textureView.getClass();
    }

    /**
     * Looks up the same tag as dismissRefusedDialog and returns when a refused dialog is already
     * attached. Repeated denials or resumes therefore never stack a second copy.
     */
    public static void showRefusedDialogIfAbsent(Activity activity, FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        if ((fragment instanceof CameraPermissionRefusedDialogFragment
                ? (CameraPermissionRefusedDialogFragment) fragment : null) != null) {
            return;
        }
        new CameraPermissionRefusedDialogFragment().showIfAbsent(fm);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // shouldShowRequestPermissionRationale returns false after the user has chosen not to be
        // asked again, so a true value here, together with a failed grant, means a permanent
        // refusal.
        boolean denied = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
        ChipScanController controller = this.scanController;
        // 200 is the request code that requestCameraPermission sends. Any other code reaches only
        // the controller and has no further effect here.
        if (requestCode == 200) {
            controller.presenter.getClass();
            // A granted result takes no action in this method. Only a denial is handled.
            if (!ResultCodeUtil.isSuccess(grantResults)) {
                // On a permanent refusal, isVerified is raised so that onResume checks the
                // permission again when the user comes back, for example from app settings. The
                // refused dialog is shown meanwhile.
                if (denied) {
                    controller.session.resolver.result.state.isVerified = true;
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) controller.view;
                    fragment.showPermissionRefusedDialog();
                } else {
                    // On an ordinary denial that can still be asked again, a permission error with
                    // code 5 is reported and the flow ends with a CANCEL status.
                    controller.session.formatter.reportPermissionError(5);
                    controller.showStatus(ResultCode.CANCEL);
                }
            }
        } else {
            controller.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Multi-window mode takes priority: the session is marked closed and the unsupported
        // dialog is shown. The crash reporter and camera hookup below are then skipped.
        boolean multiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        boolean denied = CameraPermissions.isCameraDenied(requireContext());
        ChipScanController controller = this.scanController;
        SessionStateMachine state = controller.session.resolver.result.state;
        if (multiWindow) {
            state.isClosed = true;
            Marker4 view = controller.view;
            MultiWindowState mws = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) view;
            fragment.showMultiWindowDialog();
        } else {
            // isVerified is only set after a permanent refusal. If the permission is still denied,
            // the dialog is shown again. If it was granted in settings, the flag is cleared and
            // any refused dialog is dismissed.
            if (state.isVerified) {
                if (denied) {
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) controller.view;
                    fragment.showPermissionRefusedDialog();
                } else {
                    state.isVerified = false;
                    ((DocumentCaptureFragment3)controller.view).hideRefusedDialog();
                }
            }
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3)controller.view;
            // setupCrashReporter
            fragment.logger.getClass();
            // The current default handler is saved before the reporter replaces it, so onPause can
            // restore the exact handler that was active before this resume.
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            fragment.previousExceptionHandler = current;
            app.ekyc3.CrashReporter reporter = new app.ekyc3.CrashReporter(fragment);
            Thread.setDefaultUncaughtExceptionHandler(reporter);
            // The reporter is also attached to the executors under key 3. This is the same key
            // onAttach uses to fetch its two queues and onPause uses to clear the handlers.
            ExecutorRegistry.setExceptionHandler(3, reporter);
        }
        // The camera is hooked up only when the screen is in single-window mode and the camera
        // permission is not denied. In every other case it stays closed until a later resume.
        if (!multiWindow && !denied) {
            FullWidthTextureView textureView = this.textureView;
            textureView.setSurfaceTextureListener(new CameraSurfaceListener(this));
            // When the surface already exists, for example after a pause that kept the view, the
            // listener's availability callback has already fired. A delayed refresh is posted on
            // the main looper instead.
            if (this.textureView.isAvailable()) {
                DelayedRefresh r = new DelayedRefresh(this);

                Context context = getActivity();
                // getActivity can be null once the fragment is detached, and then the refresh is
                // simply not posted.
                if(context != null) {
                    new Handler(context.getMainLooper()).postDelayed(r, FullWidthTextureView.DEFAULT_DELAY);
                }
            }
        }
    }

    /**
     * A chip read error hides the spinner and resets the session state. It then marks the
     * controller finished and routes the host back to CAPTURE. The host activity must be a
     * ChipVerificationActivity, or the cast fails.
     */
    @Override
    public final void onError(ChipReadError error) {
        ChipScanController controller = this.scanController;

        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) controller.view;
        fragment.hideProgressAsync();

        controller.session.auth.resetSession();

        controller.finished = true;
        ChipVerificationActivity activity = (ChipVerificationActivity) controller.activity;
        activity.showRoute(ReadingMethod.CAPTURE);
    }

    /**
     * Binds each view and registers a global layout listener on the root, texture, header, frame,
     * overlay and anchor views. Each listener receives this fragment so it can adjust layout once
     * sizes are known. It returns without action when there is no view yet.
     */
    public final void findViews() {
        View v = getView();
        if (v == null) {
            return;
        }

        ViewTreeObserver observer = v.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ScanViewSizeListener(this, v);
        observer.addOnGlobalLayoutListener(listener);

        // findViewById returns null when an id is missing from the inflated layout. The next line
        // would then throw, so the layout must contain every id used here.
        FullWidthTextureView tv = v.findViewById(ViewIds.texture_view);
        this.textureView = tv;

        ViewTreeObserver observer1 = tv.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener1 = new WidthLayoutListener(this);
        observer1.addOnGlobalLayoutListener(listener1);

        DocumentHeaderView headerView = v.findViewById(ViewIds.header_view);
        this.headerView = headerView;
        View.OnClickListener clickListener = new ClickForwarder(this);
        // Header back-button clicks are sent through ClickForwarder to this fragment.
        headerView.setBackButtonListener(clickListener);

        ViewTreeObserver headerObserver = headerView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener = new ScanPositionLayoutListener(this);
        headerObserver.addOnGlobalLayoutListener(headerLayoutListener);

        DocumentFrameView frameView = v.findViewById(ViewIds.frame_view);
        this.frameView = frameView;
        ViewTreeObserver frameObserver = frameView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener frameLayoutListener = new ContentHeightListener(this);
        frameObserver.addOnGlobalLayoutListener(frameLayoutListener);

        ImageView overlayImageView = v.findViewById(ViewIds.overlay_image);
        ViewTreeObserver overlayObserver = overlayImageView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener overlayLayoutListener =
                new OverlayPositionListener(this, overlayImageView);
        overlayObserver.addOnGlobalLayoutListener(overlayLayoutListener);

        RelativeLayout horizontalAnchor = (RelativeLayout) v.findViewById(ViewIds.anchor_layout);
        ViewTreeObserver anchorObserver = horizontalAnchor.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener anchorLayoutListener =
                new AnchorLayoutListener(this, horizontalAnchor);
        anchorObserver.addOnGlobalLayoutListener(anchorLayoutListener);

        // These four views are looked up without listeners. progressOverlay must be bound before
        // showProgress or hideProgress can run.
        this.cropOverlay = v.findViewById(ViewIds.crop_overlay);
        this.footerText = v.findViewById(ViewIds.footer_text);
        this.progressOverlay = v.findViewById(ViewIds.progress_overlay);
        this.counterText = v.findViewById(ViewIds.counter_text);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removing before adding keeps a single registration even when onDestroyView did not run.
        // A callback added last is also the first one the dispatcher consults, so this gives it
        // priority.
        this.backPressCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(this.backPressCallback);
        boolean denied = CameraPermissions.isCameraDenied(requireContext());
        ChipScanController controller = this.scanController;
        StateBinding binding = controller.session.cameraConfig;
        binding.getClass();
        // The IOException from model loading is wrapped and then caught just outside. It is
        // reported to the card model as an UNEXPECTED state failure rather than crashing, and view
        // setup continues.
        try {
            CardQualityAnalyzer analyzer = binding.viewHost;
            analyzer.getClass();
            try {
                TfliteCardDetector detector = (TfliteCardDetector)analyzer.detector;
                detector.loadModel();
            } catch(IOException e) {
                throw new IoFailureException(e);
            }
        } catch(IoFailureException ex) {
            binding.cardModel.onStateFailed(ErrorCode.UNEXPECTED, ex);
        }
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3)controller.view;
        fragment.findViews();
        SessionStateMachine state = controller.session.resolver.result.state;
        // On a fresh start, StepCalculator checks the requested step, document type and request.
        // Only a non-zero code is logged: with a code of 0 no ErrorInfo is built and nothing is
        // sent. A non-zero code becomes a KPI event whose parameters and code come from the
        // ErrorInfo.
        if(savedInstanceState == null) {
            DocumentType reqType = state.request;
            ComplyStep reqStep = state.camera;
            DocumentRequest reqModel = state.sessionInfo;
            CaptureCommand logger = controller.logger;
            int code = StepCalculator.calculate(reqStep, reqType, reqModel, null);
            ErrorInfo errorModel = null;
            if(code != 0) {
                errorModel = new ErrorInfo(19, code, reqType);
            }

            if(errorModel != null) {
                NameValue2 params = errorModel.toResult(null);
                String eventCode = errorModel.buildCode();
                EventPayload payload = new EventPayload("eventId", eventCode, params);
                // The logger must be an AnalyticsLogger, or the cast throws.
                AnalyticsLogger analyticsLogger = (AnalyticsLogger)logger;
                analyticsLogger.logKpi(payload);
            }
        } else {
            // When the view is restored in the middle of a capture, the timer step is forced to 1
            // and the state is advanced. The capture does not resume from a stale step.
            // onConfigurationChanged does the same thing for screen size changes.
            ChipResult step = state.captureState;
            if(step == ChipFlowStep2.CAPTURE_DURING) {
                state.timer.flowStep = 1;
                state.advanceState();
            }
        }

        // When the camera permission is denied at view creation, the permission dialog launcher is
        // posted through FragmentUiHelper.
        if(denied) {
            DocumentCaptureFragment3 target = (DocumentCaptureFragment3)controller.view;
            target.getClass();
            FragmentUiHelper.showDialogOnUi(target, new PermissionDialogLauncher());
        }
    }

    /**
     * Posts showRefusedDialogIfAbsent through FragmentUiHelper, so showing the dialog, and its
     * duplicate check, happen on the UI path that helper chooses.
     */
    public final void showPermissionRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment3::showRefusedDialogIfAbsent);
    }

    /**
     * The requested size counts as matching when each preview dimension equals either requested
     * value, so swapped orientations match. For example, a 1920x1080 preview with a 1080x1920
     * request matches and opens the camera. A 1280x720 request matches neither, so the preview is
     * reconfigured and the camera is not opened here.
     */
    @Override
    public final void onProgress(int width, int height) {
        Placeholder log = this.logger;
        int previewW = this.textureView.getPreviewWidth();
        int previewH = this.textureView.getPreviewHeight();
        log.getClass();
        if ((this.textureView.getPreviewWidth() != width && this.textureView.getPreviewWidth() != height) ||
                (this.textureView.getPreviewHeight() != height && this.textureView.getPreviewHeight() != width)) {
            this.previewMismatch = true;
            configurePreviewSize(width, height);
        } else {
            Context context;
            context = getContext();
            // Without a context the camera cannot be opened, so nothing happens.
            if (context != null) {
                // This reverses onPause. The closing flag is cleared and both threads are started
                // before the camera opens.
                CameraController controller = this.cameraController;
                controller.closing = false;
                controller.workerThread.onCancel();
                controller.readerListener.onCancel();
                controller.openCamera(context, 2);
            }
        }
    }

    /**
     * Returns when the texture view is unbound or the fragment is detached. Otherwise it passes
     * the requested size and the current orientation to the texture view.
     */
    public final void configurePreviewSize(int width, int height) {
        FragmentActivity fragmentActivity = getActivity();
        if (textureView == null || fragmentActivity == null) return;
        fragmentActivity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        textureView.getClass();
        try {
            this.textureView.configurePreview(width, height, orientation);
        }
        catch (ChipSizeException exception) {
            ChipScanController controller = this.scanController;
            controller.logger.getClass();
            ((AnalyticsLogger) controller.logger).logException("ConfigurePreviewSizeError", exception);
            controller.finishWith(ErrorType2.ERROR);
        }
    }

    /**
     * The dialog is created with the unsupported state. The user's choice comes back through
     * onResult(MultiWindowState).
     */
    public final void showMultiWindowDialog() {
        MultiWindowState multiWindowState = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, fm) ->
                MultiWindowErrorDialogFragment.newInstance(multiWindowState).showDialog(fm));
    }

    /**
     * Posts showProgress to the UI thread so any thread can call this. The request is dropped when
     * the fragment is detached.
     */
    public final void showProgressAsync() {
        Runnable step = this::showProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(step);
        }
    }

    /**
     * Only OK builds a result through the notifier, and every other code applies the error
     * renderer. The compressor is reset in both branches.
     */
    @Override
    public final void onResult(ResultCode listener) {
        if (listener != ResultCode.OK) {
            ChipScanController controller = this.scanController;
            AppComponents components = controller.session;
            components.renderer.applyError();
            components.compressor.reset();
        } else {
            ChipScanController controller = this.scanController;
            AppComponents components = controller.session;
            components.notifier.buildResult();
            components.compressor.reset();
        }
    }

    /**
     * The back callback is tied to the activity's dispatcher, not to the view. onDestroyView
     * removes it, so back presses are not handled after the view is gone, and onViewCreated
     * registers it again.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.backPressCallback = new BackPressCallback(this);
        FragmentActivity activity = requireActivity();
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        BackPressCallback callback = this.backPressCallback;
        dispatcher.addCallback(callback);
    }

    /**
     * Posts dismissRefusedDialog through the same helper that showPermissionRefusedDialog uses.
     */
    public final void hideRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment3::dismissRefusedDialog);
    }

    /**
     * Clears the session's primary handler before reporting a CANCEL status through the
     * controller.
     */
    @Override
    public final void onSuccess() {
        ChipScanController controller = this.scanController;
        AppComponents components = controller.session;
        components.resolver.result.state.primaryHandler = null;
        controller.showStatus(ResultCode.CANCEL);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Each object below is built only once per fragment instance. Objects kept in static
        // holder fields are created only while the field is still null, so every fragment in the
        // process shares the same instance.
        if(this.scanController == null) {
            // The application context is used so that the long-lived objects built here are given
            // the application context, not the attaching activity.
            Context appContext = context.getApplicationContext();
            ResultCodeUtil resultCodeUtil = new ResultCodeUtil();
            Context appContext2 = appContext.getApplicationContext();
            if(ChipVerifierHolder.instance == null) {
                CaptureCommand analyticsSink = ServiceLocator.getApiFacade();
                ChipVerifierHolder.instance = new ChipVerifier(analyticsSink);
            }

            ChipVerifier chipVerifier = ChipVerifierHolder.instance;
            CaptureCommand logger = ServiceLocator.getApiFacade();
            Placeholder log = new Placeholder();
            if(ChipServiceHolder.service == null) {
                ChipServiceHolder.service = new TokenStore();
            }

            TokenStore chipService = ChipServiceHolder.service;
            RequestBuilder2 builder = InstanceHolder3.getInstance();
            CardQualityAnalyzer cardQualityAnalyzer = CardQualityAnalyzerHolder.getInstance(appContext2);
            ReadContext readContext = ReaderSingleton.getInstance();
            EmptyListener emptyListener = new EmptyListener();
            VibrationHelper vibrationHelper = new VibrationHelper(appContext2, emptyListener);
            DebounceTimer debounceTimer = DebounceTimerHolder.getInstance();
            BitmapTransformer transformer = CameraClientHolder.getClient(appContext2);
            ChipCaptureTracker chipCaptureTracker = InstanceHolder.getInstance();
            if(SharedDetectionSourceHolder.service == null) {
                SharedDetectionSourceHolder.service = new DetectionSourceHolder();
            }

            DetectionSourceHolder scanSession = SharedDetectionSourceHolder.service;
            VerificationRequests appComponents = AppComponentProvider.getComponent(appContext2);
            if(SharedStoreHolder.instance == null) {
                SharedStoreHolder.instance = new ItemHolder2();
            }

            ResultHolder3 resultHolder3 = LpSingleton.getInstance();
            if(AppGlobals.sharedConfig == null) {
                YuvBitmapConverter converter = new YuvBitmapConverter(appContext2);
                AppGlobals.sharedConfig = new ChipSessionState(converter);
            }

            ChipSessionState sharedConfig = AppGlobals.sharedConfig;
            if(ConfigStore.config == null) {
                ConfigStore.config = new FrameHolder();
            }

            FrameHolder configHolder = ConfigStore.config;
            if(GlobalRefHolder.instance == null) {
                GlobalRefHolder.instance = new EmptyPlaceholder();
            }

            EmptyPlaceholder sRef = GlobalRefHolder.instance;
            // Both queues come from the executor registry under key 3, the key that onResume and
            // onPause use for crash handlers.
            AppScope queueMain = ExecutorRegistry.getNetworkMain(3);
            AppScope queueCard = ExecutorRegistry.getImageProcessor(3);
            SessionState2 appState = new SessionState2();
            VideoDownloader videoDownloader = CardReaderProvider.getReader(appContext2);
            // Most collaborators here share the single ChipVerifier, and several also share the
            // token store, request builder, capture tracker or queues, so state written by one is
            // visible to the others.
            StateBinding cardObserver = new StateBinding(cardQualityAnalyzer, chipVerifier);
            FlowStepRunner chipTracker = new FlowStepRunner(chipVerifier, logger);
            CaptureCommand forwarder = ServiceLocator.getApiFacade();
            ChipReadCoordinator chipReleaseHolder = new ChipReadCoordinator(chipVerifier, readContext, vibrationHelper, debounceTimer, forwarder);
            ScanDependencies scanDependencies = new ScanDependencies(sRef, chipService, chipVerifier, log);
            ImageCandidateHolder3 chipHandler = new ImageCandidateHolder3(transformer, builder, chipCaptureTracker, readContext, chipVerifier, scanSession);
            VerificationDependencies verificationDependencies = new VerificationDependencies(readContext, cardQualityAnalyzer, chipVerifier, scanSession);
            RequestPair cardCaptureController = new RequestPair(chipVerifier, chipCaptureTracker);
            StateHolder processingCoordinator = new StateHolder(chipVerifier);
            SessionHolder4 chipCounterExt = new SessionHolder4(chipService);
            ChipDataWrapper resultBuilder = new ChipDataWrapper(chipService);
            SessionHolder requestHandler = new SessionHolder(builder);
            ResultPair2 sessionHandler = new ResultPair2(builder, chipService);
            SourceHolder observerCoordinator = new SourceHolder(builder);
            TokenStoreHolder chipErrorHandler = new TokenStoreHolder(chipService);
            CaptureOrchestrator chipVisibleHelper = new CaptureOrchestrator(chipVerifier, chipCaptureTracker, queueMain, queueCard, appComponents);
            ExecutorHolder chipCircleAnimator = new ExecutorHolder(chipVerifier);
            ResultApplier blockerHelper = new ResultApplier(chipVerifier);
            ResultHolder chipPositionAdjuster = new ResultHolder(chipVerifier);
            FinishChecker sessionManager = new FinishChecker(chipVerifier, videoDownloader);
            PermissionErrorReporter verificationFinalizer = new PermissionErrorReporter(chipVerifier);
            ResultEventBuilder progressHandler = new ResultEventBuilder(chipVerifier, configHolder, chipCaptureTracker, resultHolder3, sharedConfig, logger);
            ErrorApplier resultListener5 = new ErrorApplier(logger, chipVerifier, sharedConfig);
            StateResetter cardResultBinder = new StateResetter(chipVerifier, videoDownloader, configHolder);
            SessionHolder7 readProgressHandler = new SessionHolder7(chipVerifier);
            CardCaptureController cardScanProcessor = new CardCaptureController(log, logger, appState, queueMain, queueCard, chipVerifier, configHolder, chipCaptureTracker, appComponents);
            CapturePolicy cardSubmitProgressHandler = new CapturePolicy(appState, queueMain, queueCard, appComponents, resultHolder3, chipVerifier);
            ControllerHolder errorStatusHandler = new ControllerHolder(builder);
            SessionStateResetter errorFactory = new SessionStateResetter(chipVerifier);
            // AppComponents takes its 28 collaborators by position, so their order must match its
            // constructor exactly. Swapping two arguments of the same type would compile and still
            // miswire the session.
            AppComponents components = new AppComponents(cardObserver, chipTracker, chipReleaseHolder, scanDependencies, chipHandler, verificationDependencies, cardCaptureController, processingCoordinator,
                    chipCounterExt, resultBuilder, requestHandler, sessionHandler, observerCoordinator, chipErrorHandler,
                    chipVisibleHelper, chipCircleAnimator, blockerHelper, chipPositionAdjuster, sessionManager, verificationFinalizer,
                    progressHandler, resultListener5, cardResultBinder, readProgressHandler, cardScanProcessor, cardSubmitProgressHandler,
                    errorStatusHandler, errorFactory);
            CaptureCommand aLogger = ServiceLocator.getApiFacade();
            this.scanController = new ChipScanController(resultCodeUtil, components, aLogger);
            // The factory receives this fragment and the controller twice. The resulting
            // CameraController is the one that onProgress, onFinish, onPause and markNotRunning
            // drive.
            this.cameraController = CaptureStepFactory.createStep(this, this.scanController, this.scanController, 3);
        }

        // Binding runs on every attach, including reattaches that reuse the controller. Only a
        // Tag3 host is accepted. Any other host logs OnAttachError and finishes with ERROR, which
        // leaves controller.view unbound for the casts elsewhere.
        FragmentActivity activity = this.getActivity();
        if(activity != null) {
            if(activity instanceof Tag3) {
                ChipScanController scanController = this.scanController;
                Tag3 host = (Tag3)activity;
                scanController.view = (Marker4)this;
                scanController.activity = host;
            } else {
                ChipScanController controller = this.scanController;
                controller.logger.getClass();
                ((AnalyticsLogger) controller.logger).logWithValue("OnAttachError", "");
                controller.finishWith(ErrorType2.ERROR);
            }
        }
    }

    /**
     * Reports a permission error with code 1 before ending with CANCEL. onCameraPermissionDeclined
     * uses code 5 and the multi-window result uses code 7 in the same pattern.
     */
    @Override
    public final void onCancel() {
        ChipScanController controller = this.scanController;
        controller.getClass();
        controller.session.formatter.reportPermissionError(1);
        controller.showStatus(ResultCode.CANCEL);
    }

    /**
     * Hands the current SurfaceTexture to the camera controller, so textureView must already be
     * bound by findViews.
     */
    @Override
    public final void onFinish() throws PreviewException {
        cameraController.onSurfaceUpdated(textureView.getSurfaceTexture());
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The configuration is copied, so the stored baseline is separate from the resources' own
        // Configuration object.
        lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    public final void hideProgressAsync() {
        Runnable step = this::hideProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(step);
        }
    }

    /**
     * Opens the system app-details screen for this package. After returning, onResume's isVerified
     * check decides whether the refused dialog stays.
     */
    @Override
    public final void openAppSettings() {
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.scanController.view;
        fragment.getClass();
        String packageName = fragment.requireContext().getPackageName();
        Uri uri = Uri.fromParts("package", packageName, null);
        fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
    }

    /**
     * Both visibility helpers touch a view directly, so they are reached through the async
     * wrappers, which post them to the UI thread.
     */
    public final void hideProgress() {
        progressOverlay.setVisibility(View.GONE);
    }

    public final void showProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_document_capture, container, false);
    }

    /**
     * Uses the fragment-level request so the result arrives in this fragment's
     * onRequestPermissionsResult with code 200.
     */
    @Override
    public final void requestCameraPermission() {
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.scanController.view;
        fragment.getClass();
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
    }

    @Override
    public final void onDestroyView() {
        // The callback is removed before the view is torn down, so a back press cannot reach a
        // fragment without a view. onViewCreated adds it again.
        BackPressCallback callback = this.backPressCallback;
        callback.remove();
        super.onDestroyView();
    }

    public final void markNotRunning() {
        CameraController controller = this.cameraController;
        // The flag is written while holding the controller's own monitor, so code that
        // synchronizes on the same controller sees a consistent value.
        synchronized (controller) {
            controller.running = false;
        }
    }

    @Override
    public final void onCameraPermissionDeclined() {
        ChipScanController controller = this.scanController;
        controller.getClass();
        controller.session.formatter.reportPermissionError(5);
        controller.showStatus(ResultCode.CANCEL);
    }

    @Override
    public final void onCancel2() {
        scanController.getClass();
    }

    /**
     * Only a screen-size or smallest-screen-size change resets a capture in progress. For a diff
     * of CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE, the size bit is set, so the timer step becomes 1
     * and the state advances. A locale-only diff skips the reset. The baseline is replaced in both
     * cases.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChipScanController outerController = this.scanController;
        Configuration lastConfig = this.lastConfiguration;
        outerController.getClass();
        int diff = newConfig.diff(lastConfig);
        Placeholder log = outerController.scheduler;
        Integer.toString(diff);
        log.getClass();
        if ((diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0 || (diff & ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) != 0) {
            SessionStateMachine state = outerController.session.resolver.result.state;
            if (state.captureState == ChipFlowStep2.CAPTURE_DURING) {
                state.timer.flowStep = 1;
                state.advanceState();
            }
        }
        this.lastConfiguration = new Configuration(newConfig);
    }

    /**
     * Completion is reported to the controller as a CANCEL status.
     */
    @Override
    public final void onComplete() {
        ChipScanController controller = this.scanController;
        ResultCode resultCode = ResultCode.CANCEL;
        controller.showStatus(resultCode);
    }

    @Override
    public final void onResult(MultiWindowState state) {
        ChipScanController controller = this.scanController;
        controller.getClass();
        // Only the constant with ordinal 0 is handled, reporting code 7 and CANCEL. Any other
        // state returns without action.
        if(state.ordinal() == 0) {
            controller.session.formatter.reportPermissionError(7);
            ResultCode resultCode = ResultCode.CANCEL;
            controller.showStatus(resultCode);
        }

    }

    /**
     * Mirrors the open path in onProgress: the camera is released, the closing flag is raised and
     * both threads are finished. The saved default handler is restored only when one was recorded,
     * and the executor handlers under key 3 are cleared.
     */
    @Override
    public final void onPause() {
        super.onPause();
        CameraController cameraController = this.cameraController;
        cameraController.releaseCamera();
        cameraController.closing = true;
        cameraController.workerThread.onFinish();
        cameraController.readerListener.onFinish();
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.scanController.view;
        fragment.logger.getClass();
        Thread.UncaughtExceptionHandler previousHandler = fragment.previousExceptionHandler;
        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        ExecutorRegistry.clearExceptionHandlers(3);
    }
}
