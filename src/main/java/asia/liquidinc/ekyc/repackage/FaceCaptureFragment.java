/*
 * Runs the face capture screen. In onAttach it builds a FaceVerificationPresenter and a
 * CameraController from process-wide holders that are filled lazily. onViewCreated binds the views
 * and then either starts verification or shows a camera-permission dialog. The presenter drives
 * the screen back through presenter.view, which is this fragment, to show dialogs, overlays and
 * the review screen. The camera preview is started in onStart, and the camera is opened or the
 * preview is resized in onProgress. onStop releases the camera and restores the previous crash
 * handler. The ChipReadingState held under presenter.sessionComponents.stateAccessor carries flags
 * such as settingsPending and reviewHandled between these callbacks.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.FullWidthTextureView;
import asia.liquidinc.ekyc.applicant.common.ui.OvalCroppedOverlayView;
import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;
import asia.liquidinc.ekyc.applicant.face.ui.FaceFrameView;
import asia.liquidinc.ekyc.applicant.face.ui.FaceHeaderView;
import asia.liquidinc.ekyc.applicant.face.ui.FlashView;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.CaptureCommand;
import app.ekyc3.RequestProcessor;
import app.ekyc3.KycApiClientHolder;
import app.ekyc3.AppHolder;
import app.ekyc3.AppScope;
import app.ekyc3.CryptoHelper;
import app.ekyc3.FaceCaptureBackPressHandler;
import app.ekyc3.BitmapTransformer;
import app.ekyc3.BoolTaskPair;
import app.ekyc3.CameraClientHolder;
import app.ekyc3.CameraController;
import app.ekyc3.CameraPermissions;
import app.ekyc3.CaptureCallback;
import app.ekyc3.CaptureStepFactory;
import app.ekyc3.ChipEntryList;
import app.ekyc3.ChipEventMarker;
import app.ekyc3.ChipFormState;
import app.ekyc3.ChipLabelUpdater;
import app.ekyc3.ChipReadingState;
import app.ekyc3.ChipResultHandler2;
import app.ekyc3.ChipServiceLocator;
import app.ekyc3.ChipServices;
import app.ekyc3.ChipStatusReporter;
import app.ekyc3.ChipTag;
import app.ekyc3.ConfigHolder4;
import app.ekyc3.PhotoUploaderHolder;
import app.ekyc3.JsonFieldReader;
import app.ekyc3.ConfigTag;
import app.ekyc3.ConfigHolder5;
import app.ekyc3.ConsentRecorder;
import app.ekyc3.ConsentState;
import app.ekyc3.ContextHolder;
import app.ekyc3.CounterHolder;
import app.ekyc3.FaceCaptureCrashHandler;
import app.ekyc3.DateRangeFormatter;
import app.ekyc3.DefaultDialogLauncher;
import app.ekyc3.DelayedVisibilitySetter;
import app.ekyc3.DeviceInfoJson;
import app.ekyc3.EmptyListener;
import app.ekyc3.EmptyMarker3;
import app.ekyc3.EmptyPlaceholder2;
import app.ekyc3.ErrorCategory;
import app.ekyc3.ErrorReporter;
import app.ekyc3.EventPayload;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FaceDetector;
import app.ekyc3.FaceFrameUpdater;
import app.ekyc3.FaceLayoutListener;
import app.ekyc3.FaceUseCases;
import app.ekyc3.FaceVerificationFinisher;
import app.ekyc3.FaceVerificationPresenter;
import app.ekyc3.FlagKey;
import app.ekyc3.FlowConfigBundle;
import app.ekyc3.ValueHolder2;
import app.ekyc3.SelfieResultHolder;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.ScreenDependencies;
import app.ekyc3.ChipDependencies2;
import app.ekyc3.CardFrameChecker;
import app.ekyc3.EngineProvider;
import app.ekyc3.FrameResultHandler;
import app.ekyc3.ChipTaskHolder;
import app.ekyc3.GlobalHolder4;
import app.ekyc3.JsonFieldReaderHolder;
import app.ekyc3.Globals;
import app.ekyc3.HeaderTextUpdater;
import app.ekyc3.InstanceHolder2;
import app.ekyc3.KycApiClient;
import app.ekyc3.LayoutMeasureListener;
import app.ekyc3.LayoutReadyListener;
import app.ekyc3.Lifecycle;
import app.ekyc3.LivenessMode;
import app.ekyc3.LockHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.LoggerHolder;
import app.ekyc3.MaintenanceParser;
import app.ekyc3.Marker7;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.NameValue2;
import app.ekyc3.PhotoUploader;
import app.ekyc3.Placeholder;
import app.ekyc3.PreviewTextureListener;
import app.ekyc3.ProgressListener;
import app.ekyc3.Repository;
import app.ekyc3.RequestBuilder;
import app.ekyc3.RequestBuilderHolder;
import app.ekyc3.ResourceHolder;
import app.ekyc3.ResultCodeUtil;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.EventReporter;
import app.ekyc3.FaceCaptureBackClickListener;
import app.ekyc3.RetryCounter;
import app.ekyc3.RetryHandler;
import app.ekyc3.ReviewAction;
import app.ekyc3.ReviewStateUpdater;
import app.ekyc3.RootLayoutListener;
import app.ekyc3.ScanResult;
import app.ekyc3.ScreenResultPair;
import app.ekyc3.ServiceHolder;
import app.ekyc3.ServiceLocator;
import app.ekyc3.RetryCounterHolder;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.ErrorEventReporter;
import app.ekyc3.PublicKeyProvider;
import app.ekyc3.ConfigSource;
import app.ekyc3.SharedHolder;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.SharedRef;
import app.ekyc3.SharedState;
import app.ekyc3.ChipFormStateHolder;
import app.ekyc3.ChipStatusReporterHolder;
import app.ekyc3.FaceStateResetter;
import app.ekyc3.StepRecorder;
import app.ekyc3.TimeoutTracker;
import app.ekyc3.TimestampHolder;
import app.ekyc3.StoreLoggerPair;
import app.ekyc3.ChipCardInfo;
import app.ekyc3.TimestampedEntry;
import app.ekyc3.ReaderSessionPair;
import app.ekyc3.VerificationMarker;
import app.ekyc3.VerificationStarter;
import app.ekyc3.VerificationType;
import app.ekyc3.VibrationHelper;
import app.ekyc3.YuvBitmapConverter;

/**
 * Acts as the presenter's view and as the callback target for camera, permission, progress,
 * lifecycle and multi-window dialog events, so most interface methods forward straight to the
 * presenter or the camera controller.
 */
public class FaceCaptureFragment extends Fragment implements VerificationMarker, ChipEventMarker, ConfigTag, ProgressListener, Lifecycle, CaptureCallback, MultiWindowErrorDialogListener {

	/**
	 * Null until bindViews runs. startPreview, onProgress and onFinish dereference it without a
	 * check, so they must not run before the view exists.
	 */
	public FullWidthTextureView textureView;
	public OvalCroppedOverlayView ovalOverlayView;
	public FaceFrameView frameView;
	public FlashView flashView;
	public FaceHeaderView headerView;
	public ProgressOverlayView progressOverlay;
	public TextView titleText,
			subtitleText,
			messageText;
	/**
	 * Built once in onAttach and kept when the fragment is attached again. Its view and activity
	 * references are rebound on every attach.
	 */
	public FaceVerificationPresenter presenter;
	public View overlayContainer;
	/**
	 * Created in onAttach together with the presenter. onProgress and onStop toggle its closing
	 * flag and worker callbacks in opposite orders.
	 */
	public CameraController cameraController;
	/**
	 * Registered with the activity's back-press dispatcher in onActivityCreated and removed in
	 * onDestroy, so onDestroy assumes onActivityCreated has run.
	 */
	public FaceCaptureBackPressHandler lifecycleObserver;
	public final ChipLabelUpdater faceStateHolder;
	public final HeaderTextUpdater cameraStateHolder;
	public final FaceFrameUpdater permissionHolder;
	public final DelayedVisibilitySetter eventHolder;
	public final Placeholder lock;
	/**
	 * Set to true by onProgress just before it reconfigures the preview for a size mismatch.
	 */
	public boolean needsPreviewReconfigure;

	/**
	 * Holds a copy of the configuration last seen. onCreate and each onConfigurationChanged
	 * replace it, so a diff is always taken against the previous change rather than the original
	 * one.
	 */
	public Configuration lastConfiguration;

	/**
	 * Holds the process default uncaught-exception handler from before FaceCaptureCrashHandler was
	 * installed, so onStop can put it back.
	 */
	public Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * Only plain objects are created here. The presenter and camera controller need a Context and
	 * the fragment arguments, so they wait until onAttach.
	 */
	public FaceCaptureFragment() {
		this.textureView = null;
		this.lock = HttpClientFactory.createClient();
		// The default handler is captured at construction, so onStop has one to restore even when onStart
		// has not run.
		this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.faceStateHolder = new ChipLabelUpdater();
		this.cameraStateHolder = new HeaderTextUpdater();
		this.permissionHolder = new FaceFrameUpdater();
		this.eventHolder = new DelayedVisibilitySetter();
		this.needsPreviewReconfigure = false;
		this.lastConfiguration = new Configuration();
	}

	/**
	 * Its (activity, fragmentManager) parameters match the callback that
	 * FragmentUiHelper.showDialogOnUi takes, so closeReviewScreen passes it as a method reference.
	 * The activity argument is not read.
	 */
	public static void dismissReviewScreen(final Activity activity, final FragmentManager fragmentManager) {
		final Fragment fragment = fragmentManager.findFragmentByTag("common.ui.ReviewScreenFragment");
		// A fragment of another type under the tag counts as absent, and nothing is dismissed.
		final BaseReviewScreenFragment reviewScreen = fragment instanceof BaseReviewScreenFragment ? (BaseReviewScreenFragment) fragment : null;
		if (reviewScreen != null) {
			reviewScreen.dismissReviewScreen();
		}
	}

	/**
	 * A new ZoomReviewScreenFragment is built on each call. It gets the captured bitmap before it
	 * is shown into the overlayContainer view.
	 */
	public static void showReviewScreen(final Bitmap bitmap, final Activity activity, final FragmentManager fragmentManager) {
		final BaseReviewScreenFragment t = new ZoomReviewScreenFragment();
		t.capturedImage = bitmap;
		t.showReviewScreen(ViewIds.overlayContainer, fragmentManager);
	}

	public static void updatePreviewRotation(final FaceCaptureFragment fragment) {
		final FragmentActivity activity = fragment.getActivity();
		// Returns without doing anything while views are unbound or the fragment is detached.
		if (fragment.textureView == null || activity == null) {
			return;
		}
		final int rotation = fragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		fragment.textureView.getClass();
	}

	public static void dismissCameraPermissionDialog(final Activity activity, final FragmentManager fragmentManager) {
		final Fragment fragment = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
		final CameraPermissionRefusedDialogFragment cameraPermissionRefusedDialogFragment;
		if (fragment instanceof CameraPermissionRefusedDialogFragment) {
			cameraPermissionRefusedDialogFragment = (CameraPermissionRefusedDialogFragment) fragment;
		} else {
			cameraPermissionRefusedDialogFragment = null;
		}
		// Dismisses only when a dialog of the expected type is found under the tag and its dialog is
		// non-null.
		if (cameraPermissionRefusedDialogFragment != null && cameraPermissionRefusedDialogFragment.getDialog() != null) {
			cameraPermissionRefusedDialogFragment.dismiss();
		}
	}

	/**
	 * The check keeps repeated denials from stacking dialogs. onStart can ask for this dialog on
	 * every return from settings, and a second copy is only created when none of the right type is
	 * under the tag.
	 */
	public static void showCameraPermissionDialogIfAbsent(final Activity activity, final FragmentManager fragmentManager) {
		final Fragment fragment = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
		if ((fragment instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) fragment : null) != null) {
			return;
		}
		new CameraPermissionRefusedDialogFragment().showIfAbsent(fragmentManager);
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// This is read before branching. After a denial, a false rationale result means the system
		// will not show the prompt again, so the user is sent to the settings dialog instead of
		// being asked again.
		final boolean rationaleSuppressed = !this.shouldShowRequestPermissionRationale("android.permission.CAMERA");
		final FaceVerificationPresenter presenter = this.presenter;
		// 200 is the camera permission request code used by requestCameraPermission
		if (requestCode == 200) {
			presenter.frameComponents.getClass();
			// A grant follows the same start sequence as onViewCreated: the progress overlay
			// first, then the verification starter.
			if (ResultCodeUtil.isSuccess(grantResults)) {
				((FaceCaptureFragment) presenter.view).showProgressOverlayOnUiThread();
				((AnalyticsLogger) presenter.analytics).logKpi(new EventPayload("eventId", presenter.config.callback.label + "12", new NameValue2(null, null)));
				presenter.sessionComponents.verificationStarter.start();
			} else if (rationaleSuppressed) {
				// Records that the user may grant the permission in settings. onStart checks this flag
				// when it runs again.
				presenter.sessionComponents.stateAccessor.result.state.settingsPending = true;
				((FaceCaptureFragment) presenter.view).showCameraPermissionDialog();
			} else {
				// The permission was denied but can still be asked for again, so the flow restarts
				// with false, as onCameraPermissionDeclined does.
				presenter.restart(false);
			}
		} else {
			presenter.getClass();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Multi-window mode is checked first and overrides everything else. In that case the crash
		// handler is not installed, the settingsPending flag is not checked and the preview is not
		// started.
		final boolean inMultiWindow = MultiWindowChecker.isInMultiWindow(this.getActivity());
		final boolean permissionDenied = CameraPermissions.isCameraDenied(this.requireContext());
		final FaceVerificationPresenter presenter = this.presenter;
		final ChipReadingState state = presenter.sessionComponents.stateAccessor.result.state;
		if (inMultiWindow) {
			state.multiWindowDetected = true;
			final MultiWindowState multiWindowUnsupported = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
			((FaceCaptureFragment) presenter.view).showMultiWindowUnsupportedDialog();
		} else {
			// settingsPending is only set when the user was sent toward settings. This branch
			// handles the return: if the camera is still denied the dialog comes back, and
			// otherwise the flag is cleared, the dialog is closed and verification starts.
			if (state.settingsPending) {
				if (permissionDenied) {
					((FaceCaptureFragment) presenter.view).showCameraPermissionDialog();
				} else {
					state.settingsPending = false;
					((FaceCaptureFragment) presenter.view).hideCameraPermissionRefusedDialog();
					((FaceCaptureFragment) presenter.view).showProgressOverlayOnUiThread();
					presenter.sessionComponents.verificationStarter.start();
				}
			}
			final FaceCaptureFragment faceCaptureFragment = (FaceCaptureFragment) presenter.view;
			faceCaptureFragment.lock.getClass();
			// The current default handler is read before FaceCaptureCrashHandler replaces it, so that onStop can
			// put it back. Reading it after the replacement would store FaceCaptureCrashHandler itself.
			faceCaptureFragment.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			// the same handler serves the default thread handler and the executors
			final FaceCaptureCrashHandler crashHandler = new FaceCaptureCrashHandler(faceCaptureFragment);
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			// Key 2 is the same executor key used for the scopes in onAttach. onStop removes the
			// handler under that key.
			ExecutorRegistry.setExceptionHandler(2, crashHandler);
			// The preview starts only when the camera is allowed and the state's stage has any
			// ordinal other than 4. A returning denied user therefore sees only the dialog.
			if (!permissionDenied && state.stage.ordinal() != 4) {
				((FaceCaptureFragment) presenter.view).startPreview();
			}
		}
	}

	/**
	 * Does nothing when there is no root view yet. onViewCreated calls it before any presenter
	 * work, because later methods use these fields without null checks. Each global-layout
	 * listener is given this fragment so it can act on the measured views.
	 */
	public final void bindViews() {
		final View view = this.getView();
		if (view == null) {
			return;
		}
		(this.textureView = (FullWidthTextureView) view.findViewById(ViewIds.textureView)).getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		(this.headerView = (FaceHeaderView) view.findViewById(ViewIds.faceHeader)).setBackButtonListener(new FaceCaptureBackClickListener(this));
		this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
		(this.frameView = (FaceFrameView) view.findViewById(ViewIds.faceFrame)).getViewTreeObserver().addOnGlobalLayoutListener(new FaceLayoutListener(this));
		this.ovalOverlayView = (OvalCroppedOverlayView) view.findViewById(ViewIds.ovalOverlay);
		this.messageText = (TextView) view.findViewById(ViewIds.messageText);
		this.flashView = (FlashView) view.findViewById(ViewIds.flashView);
		(this.overlayContainer = view.findViewById(ViewIds.overlayContainer)).getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this));
		this.titleText = (TextView) view.findViewById(ViewIds.titleText);
		this.subtitleText = (TextView) view.findViewById(ViewIds.subtitleText);
		this.progressOverlay = (ProgressOverlayView) view.findViewById(ViewIds.progressOverlay);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Permission is read before binding. A first launch without camera access then goes
		// straight to the DefaultDialogLauncher dialog and never starts verification.
		final boolean permissionDenied = CameraPermissions.isCameraDenied(this.requireContext());
		final FaceVerificationPresenter presenter = this.presenter;
		((FaceCaptureFragment) presenter.view).bindViews();
		// A null bundle means a fresh creation. On restore from saved state the face timestamp and
		// the verification start are skipped, and the restored flow is left as is.
		if (bundle == null) {
			final EmptyMarker3 timerController = presenter.timerController;
			final VerificationType face = VerificationType.FACE;
			final TimeoutTracker timeoutTracker = (TimeoutTracker) timerController;
			timeoutTracker.clock.getClass();
			// SystemClock.elapsedRealtime is monotonic and counts time in deep sleep, so later
			// elapsed-time checks on the FACE entry are not affected by wall-clock changes.
			timeoutTracker.timestamps.put(face, Long.valueOf(SystemClock.elapsedRealtime()));
			if (permissionDenied) {
				final FaceCaptureFragment fragment = (FaceCaptureFragment) presenter.view;
				FragmentUiHelper.showDialogOnUi(fragment, new DefaultDialogLauncher());
			} else {
				((FaceCaptureFragment) presenter.view).showProgressOverlayOnUiThread();
				presenter.sessionComponents.verificationStarter.start();
			}
		}
	}

	public final void showCameraPermissionDialog() {
		FragmentUiHelper.showDialogOnUi(this, FaceCaptureFragment::showCameraPermissionDialogIfAbsent);
	}

	@Override
	public final void onProgress(final int width, final int height) {
		this.lock.getClass();
		this.textureView.getPreviewWidth();
		this.textureView.getPreviewHeight();
		if ((this.textureView.getPreviewWidth() != width && this.textureView.getPreviewWidth() != height) || (this.textureView.getPreviewHeight() != height && this.textureView.getPreviewHeight() != width)) {
			this.needsPreviewReconfigure = true;
			this.configurePreviewSize(width, height);
		} else {
			final Context context = this.getContext();
			// A detached fragment has no context, and the camera is not opened then.
			if (context != null) {
				final CameraController cameraController = this.cameraController;
				// closing is cleared before the workers start and the camera opens. onStop runs the
				// reverse order: it releases the camera, sets closing, then stops the workers.
				cameraController.closing = false;
				cameraController.workerThread.onCancel();
				cameraController.readerListener.onCancel();
				cameraController.openCamera(context, 1);
			}
		}
	}

	public final void showReview(final Bitmap bitmap) {
		// The bitmap is captured by the lambda, so the review screen gets the frame as it was when
		// the request was made, even if the call runs later.
		FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> showReviewScreen(bitmap, activity, fragmentManager));
	}

	public final void onReviewAction(final ReviewAction action) {
		// Ordinal 0 records review value 1 and ordinal 1 records value 2. Both set reviewHandled
		// and restart the preview. Any other ordinal is ignored.
		final int n = action.ordinal();
		if (n != 0) {
			if (n == 1) {
				final FaceVerificationPresenter presenter = this.presenter;
				presenter.sessionComponents.reviewActionRecorder.update(2);
				presenter.sessionComponents.stateAccessor.result.state.reviewHandled = true;
				((FaceCaptureFragment) presenter.view).startPreview();
				return;
			}
		} else {
			final FaceVerificationPresenter presenter2 = this.presenter;
			presenter2.sessionComponents.reviewActionRecorder.update(1);
			presenter2.sessionComponents.stateAccessor.result.state.reviewHandled = true;
			((FaceCaptureFragment) presenter2.view).startPreview();
		}
	}

	/**
	 * Returns early when views are unbound or the fragment is detached. Only the width, the height
	 * and the current orientation reach configurePreview.
	 */
	public final void configurePreviewSize(final int width, final int height) {
		final FragmentActivity activity = this.getActivity();
		if (this.textureView == null || activity == null) {
			return;
		}
		final int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		final int orientation = this.getResources().getConfiguration().orientation;
		this.textureView.getClass();
		try {
			this.textureView.configurePreview(width, height, orientation);
		} catch (ChipSizeException ex) {
			final FaceVerificationPresenter presenter = this.presenter;
			presenter.getClass();
			presenter.reportStatus(ErrorCategory.ERROR);
			((AnalyticsLogger) presenter.analytics).logException("ConfigurePreviewSizeError", ex);
		}
	}

	public final void showMultiWindowUnsupportedDialog() {
		final MultiWindowState multiWindowUnsupported = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
		// The dialog is built with the MULTI_WINDOW_UNSUPPORTED state. Its result comes back
		// through onResult.
		FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> MultiWindowErrorDialogFragment.newInstance(multiWindowUnsupported).showDialog(fragmentManager));
	}

	public final void showProgressOverlayOnUiThread() {
		// runOnUiThread runs at once when already on the UI thread and posts otherwise. When there
		// is no activity, the request is dropped.
		final Runnable runnable = this::showProgressOverlay;
		final Activity activity = this.getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	public final void startPreview() {
		// The listener is replaced on every call, including when a review action restarts the
		// preview. When the texture is not yet available, only this listener is installed.
		this.textureView.setSurfaceTextureListener(new PreviewTextureListener(this));
		if (this.textureView.isAvailable()) {
			final Runnable runnable = this::startCameraPreview;
			final Context context = this.getActivity();
			if (context != null) {
				// The camera start is delayed by 500 ms on the main looper. If getActivity() returns null,
				// nothing is posted.
				new Handler(context.getMainLooper()).postDelayed(runnable, FullWidthTextureView.DEFAULT_DELAY);
			}
		}
	}

	@Override
	public final void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		// The callback is added without a lifecycle owner, so the dispatcher keeps it until
		// onDestroy calls remove.
		this.lifecycleObserver = new FaceCaptureBackPressHandler(this);
		this.requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
	}

	public final void hideCameraPermissionRefusedDialog() {
		FragmentUiHelper.showDialogOnUi(this, FaceCaptureFragment::dismissCameraPermissionDialog);
	}

	public final void closeReviewScreen() {
		FragmentUiHelper.showDialogOnUi(this, FaceCaptureFragment::dismissReviewScreen);
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		// Runs only on the first attach. A later attach reuses the presenter and its use cases and
		// only rebinds the view and activity further down.
		if (this.presenter == null) {
			final Bundle arguments = this.getArguments();
			// The fragment must be created with arguments. getArguments() returning null would
			// throw here. The review-screen flag defaults to false, and the liveness mode is read
			// from the FACE_VERIFICATION_TYPE key.
			final BoolTaskPair boolTaskPair = new BoolTaskPair(arguments.getBoolean(FlagKey.IS_SHOW_REVIEW_SCREEN.key, false), (LivenessMode) arguments.getSerializable(FlagKey.FACE_VERIFICATION_TYPE.key));
			final Context applicationContext = context.getApplicationContext();
			final ResultCodeUtil resultCodeUtil = new ResultCodeUtil();
			final Context applicationContext2 = applicationContext.getApplicationContext();
			// Each holder below is created only while its static field is null and is then shared
			// by every later fragment in the process. Objects created by new, by contrast, belong
			// to this presenter alone.
			if (Globals.state == null) {
				Globals.state = new ChipStatusReporter(new Placeholder(), ServiceLocator.getApiFacade());
			}
			final ChipStatusReporter state = Globals.state;
			if (GlobalHolder4.sharedLogger == null) {
				GlobalHolder4.sharedLogger = new Repository(CameraClientHolder.getClient(applicationContext2));
			}
			final Repository sharedLogger = GlobalHolder4.sharedLogger;
			final CardFrameChecker frameChecker = EngineProvider.getInstance(applicationContext2);
			if (GlobalHolder4.sharedLogger == null) {
				GlobalHolder4.sharedLogger = new Repository(CameraClientHolder.getClient(applicationContext2));
			}
			final Repository sharedLogger2 = GlobalHolder4.sharedLogger;
			final EmptyListener emptyListener = new EmptyListener();
			final VibrationHelper vibrationHelper = new VibrationHelper(applicationContext2, emptyListener);
			if (SharedHolder.instance == null) {
				SharedHolder.instance = new ConsentState();
			}
			final ConsentState consentState = SharedHolder.instance;
			final BitmapTransformer client = CameraClientHolder.getClient(applicationContext);
			// The uploader and its nested API client, key provider, crypto and JSON helpers are
			// built only the first time. Afterwards the cached PhotoUploader keeps the
			// BoolTaskPair from the first fragment that built it.
			if (PhotoUploaderHolder.sharedConfig == null) {
				final Placeholder apiPlaceholder = new Placeholder();
				final RequestBuilder requestBuilder = RequestBuilderHolder.getBuilder();
				if (PublicKeyProviderHolder.session == null) {
					PublicKeyProviderHolder.session = new PublicKeyProvider();
				}
				final PublicKeyProvider sessionStore = PublicKeyProviderHolder.session;
				if (KycApiClientHolder.chipService == null) {
					KycApiClientHolder.chipService = new KycApiClient(apiPlaceholder, requestBuilder, sessionStore);
				}
				final KycApiClient apiClient = KycApiClientHolder.chipService;
				final YuvBitmapConverter yuvBitmapConverter = new YuvBitmapConverter(applicationContext2);
				if (AppHolder.instance == null) {
					AppHolder.instance = new CryptoHelper();
				}
				final CryptoHelper appState = AppHolder.instance;
				if (JsonFieldReaderHolder.instance == null) {
					JsonFieldReaderHolder.instance = new JsonFieldReader();
				}
				final JsonFieldReader configStore = JsonFieldReaderHolder.instance;
				final DeviceInfoJson deviceInfoJson = new DeviceInfoJson();
				final MaintenanceParser maintenanceParser = new MaintenanceParser();
				final Context applicationContext3 = applicationContext2.getApplicationContext();
				final DateRangeFormatter dateRangeFormatter = new DateRangeFormatter(applicationContext3);
				final Context applicationContext4 = applicationContext2.getApplicationContext();
				final ContextHolder contextHolder = new ContextHolder(applicationContext4);
				final ConfigHolder4 uploaderConfig = InstanceHolder2.getInstance();
				PhotoUploaderHolder.sharedConfig = new PhotoUploader(boolTaskPair, apiClient, yuvBitmapConverter, appState, configStore, deviceInfoJson, maintenanceParser, dateRangeFormatter, contextHolder, uploaderConfig);
			}
			final PhotoUploader sharedConfig = PhotoUploaderHolder.sharedConfig;
			final ConfigSource sharedData = ConfigSourceHolder.getInstance();
			// Every scope is taken under executor key 2. onStart installs the crash handler under
			// that same key, and onStop clears it.
			final AppScope ioScope = ExecutorRegistry.getNetworkMain(2);
			final AppScope computationScope = ExecutorRegistry.getNetworkSub1(2);
			final AppScope singleScope = ExecutorRegistry.getNetworkSub2(2);
			final AppScope defaultScope = ExecutorRegistry.getImageProcessor(2);
			if (ChipFormStateHolder.instance == null) {
				ChipFormStateHolder.instance = new ChipFormState();
			}
			final ChipFormState formState = ChipFormStateHolder.instance;
			if (formState == null) {
				ChipFormStateHolder.instance = new ChipFormState();
			}
			final ChipFormState formState2 = ChipFormStateHolder.instance;
			if (RetryCounterHolder.instance == null) {
				RetryCounterHolder.instance = new RetryCounter();
			}
			final RetryCounter retryCounter = RetryCounterHolder.instance;
			final Resources resources = applicationContext.getResources();
			if (SharedState.sharedHandler == null) {
				if (ChipServices.instance == null) {
					ChipServices.instance = new ResourceHolder(resources);
				}
				final ResourceHolder resourceHolder = ChipServices.instance;
				SharedState.sharedHandler = new CounterHolder(resourceHolder);
			}
			final CounterHolder sharedHandler = SharedState.sharedHandler;
			if (SharedRef.instance == null) {
				SharedRef.instance = new ChipEntryList();
			}
			final ChipEntryList entryList = SharedRef.instance;
			final EmptyMarker3 timer = ChipServiceLocator.getInstance();
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = new TimestampHolder(new LockHolder(), new EmptyPlaceholder2());
			}
			final TimestampHolder logger = LoggerHolder.logger;
			if (ServiceHolder.instance == null) {
				final EmptyPlaceholder2 emptyPlaceholder = new EmptyPlaceholder2();
				final LockHolder lockHolder = new LockHolder();
				ServiceHolder.instance = new TimestampedEntry(lockHolder, emptyPlaceholder);
			}
			final TimestampedEntry timestampedEntry = ServiceHolder.instance;
			final ConfigHolder4 configHolder = InstanceHolder2.getInstance();
			final CaptureCommand apiFacade = ServiceLocator.getApiFacade();
			// Almost every use case receives the same ChipStatusReporter, so state written by one,
			// such as the reading state flags, can be seen by the others and by this fragment
			// through stateAccessor.
			final ScreenDependencies frameAnalysisUseCase = new ScreenDependencies(frameChecker, state, sharedLogger, vibrationHelper);
			final ScreenResultPair screenResultPair = new ScreenResultPair(state, logger);
			final ErrorReporter errorReporter = new ErrorReporter(boolTaskPair, state, apiFacade);
			final VerificationStarter verificationStarter = new VerificationStarter(boolTaskPair, state, frameChecker, sharedConfig, sharedData, ioScope, defaultScope, apiFacade);
			final ChipResultHandler2 chipResultHandler2 = new ChipResultHandler2(frameChecker, sharedLogger2, state, vibrationHelper);
			final FrameResultHandler frameResultHandler = new FrameResultHandler(frameChecker, state, sharedLogger2, retryCounter, sharedHandler, vibrationHelper);
			final FlowConfigBundle flowConfigBundle = new FlowConfigBundle(client, sharedLogger, state);
			final ConsentRecorder consentRecorder = new ConsentRecorder(state, sharedLogger, consentState, formState, configHolder);
			final RequestProcessor reviewStateUpdater = new RequestProcessor(boolTaskPair, state, sharedConfig, sharedLogger, ioScope, computationScope, singleScope, defaultScope, formState, entryList, apiFacade);
			final EventReporter resultPublisher = new EventReporter(boolTaskPair, state, apiFacade);
			final RetryHandler retryHandler = new RetryHandler(boolTaskPair, state, retryCounter, sharedHandler, apiFacade);
			final ChipStatusReporterHolder stateReader = new ChipStatusReporterHolder(state);
			final ErrorEventReporter sessionResetter = new ErrorEventReporter(boolTaskPair, consentState, state, apiFacade);
			final ConfigHolder5 consentReader = new ConfigHolder5(consentState);
			final FaceStateResetter stateResetter = new FaceStateResetter(state, sharedLogger2, formState2, frameChecker, timestampedEntry);
			final ValueHolder2 flowHolder = new ValueHolder2(state);
			final StepRecorder stepRecorder = new StepRecorder(state);
			final ReaderSessionPair timingRecorder = new ReaderSessionPair(state, timer);
			final ChipStatusReporterHolder stateAccessor = new ChipStatusReporterHolder(state);
			final ChipDependencies2 frameCaptureHandler = new ChipDependencies2(frameChecker, sharedLogger2, state);
			final ChipTaskHolder frameUploadHandler = new ChipTaskHolder(frameChecker, sharedLogger2, state);
			final StoreLoggerPair timestampReader = new StoreLoggerPair(state, timestampedEntry);
			final ChipCardInfo timestampWriter = new ChipCardInfo(state, timestampedEntry);
			final ReviewStateUpdater reviewActionRecorder = new ReviewStateUpdater(state);
			// All use cases are bundled into FaceUseCases, and the presenter reaches them as
			// sessionComponents. The order of arguments has to match the constructor's parameter
			// order.
			final FaceUseCases faceUseCases = new FaceUseCases(frameAnalysisUseCase, screenResultPair, errorReporter, verificationStarter, chipResultHandler2, frameResultHandler, flowConfigBundle, consentRecorder, reviewStateUpdater, resultPublisher, retryHandler, stateReader, sessionResetter, consentReader, stateResetter, flowHolder, stepRecorder, timingRecorder, stateAccessor,
					frameCaptureHandler, frameUploadHandler, timestampReader, timestampWriter, reviewActionRecorder);
			final Placeholder lock = new Placeholder();
			final CaptureCommand apiFacade2 = ServiceLocator.getApiFacade();
			final CardFrameChecker frameChecker2 = EngineProvider.getInstance(applicationContext);
			final AppScope defaultScope2 = ExecutorRegistry.getImageProcessor(2);
			final Resources resources2 = context.getResources();
			if (SharedState.sharedHandler == null) {
				if (ChipServices.instance == null) {
					ChipServices.instance = new ResourceHolder(resources2);
				}
				final ResourceHolder resourceHolder2 = ChipServices.instance;
				SharedState.sharedHandler = new CounterHolder(resourceHolder2);
			}
			final CounterHolder sharedHandler2 = SharedState.sharedHandler;
			final EmptyMarker3 timer2 = ChipServiceLocator.getInstance();
			if (GlobalHolder4.sharedLogger == null) {
				GlobalHolder4.sharedLogger = new Repository(CameraClientHolder.getClient(applicationContext));
			}
			// The presenter gets its own new Placeholder and shares the process-wide logger
			// repository and counter holder with the use cases.
			this.presenter = new FaceVerificationPresenter(boolTaskPair, resultCodeUtil, faceUseCases, lock, apiFacade2, frameChecker2, defaultScope2, sharedHandler2, timer2, GlobalHolder4.sharedLogger);
			// The presenter is passed in twice, once for each callback role the capture step
			// needs. Key 2 matches the executor key used above.
			this.cameraController = CaptureStepFactory.createStep(this, this.presenter, this.presenter, 2);
		}
		final FragmentActivity activity = this.getActivity();
		if (activity != null) {
			// The host must implement ChipTag. It is then also cast to Marker7, so a ChipTag host
			// that is not a Marker7 throws ClassCastException.
			if (activity instanceof ChipTag) {
				final FaceVerificationPresenter presenter = this.presenter;
				final ChipTag chipTag = (ChipTag) activity;
				final Marker7 zoomActivity = (Marker7) activity;
				presenter.view = this;
				presenter.activity = chipTag;
				presenter.zoomActivity = zoomActivity;
			} else {
				final FaceVerificationPresenter presenter2 = this.presenter;
				presenter2.getClass();
				presenter2.reportStatus(ErrorCategory.ERROR);
				((AnalyticsLogger) presenter2.analytics).logWithValue("OnAttachError", "");
			}
		}
	}

	@Override
	public final void onFinish() throws PreviewException {
		// Passes the current surface texture to the controller. A PreviewException from the
		// controller reaches the caller.
		this.cameraController.onSurfaceUpdated(this.textureView.getSurfaceTexture());
	}

	@Override
	public final void onCancel() {
		// Cancelling restarts with true, while onCameraPermissionDeclined restarts with false.
		this.presenter.restart(true);
	}

	@Override
	public final void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The review result listener is registered as soon as the fragment is created, so a review
		// screen shown later delivers its action to onReviewAction.
		this.showReviewScreenWithCallback();
		// A copy is kept, so the stored snapshot holds the values at creation and is not the live
		// Resources object.
		this.lastConfiguration = new Configuration(this.getResources().getConfiguration());
	}

	public final void hideProgressOverlayOnUiThread() {
		final Runnable runnable = this::hideProgressOverlay;
		final Activity activity = this.getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	@Override
	public final void openAppSettings() {
		final Fragment fragment = (FaceCaptureFragment) this.presenter.view;
		fragment.getClass();
		// Opens the system details screen for this app through a package: URI built from the
		// context's package name. requireContext throws if the fragment is detached.
		fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", fragment.requireContext().getPackageName(), null)));
	}

	public final void hideProgressOverlay() {
		// The hidden overlay takes no layout space.
		this.progressOverlay.setVisibility(View.GONE);
	}

	public final void showProgressOverlay() {
		this.progressOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return layoutInflater.inflate(LayoutIds.fragmentFaceCapture, viewGroup, false);
	}

	@Override
	public final void requestCameraPermission() {
		final Fragment fragment = (FaceCaptureFragment) this.presenter.view;
		fragment.getClass();
		// Request code 200 must match the check in onRequestPermissionsResult, or the result is
		// ignored.
		fragment.requestPermissions(new String[] { "android.permission.CAMERA" }, 200);
	}

	@Override
	public final void onDestroy() {
		// The back callback is removed before super.onDestroy. Without this the dispatcher would
		// hold the callback, and through it this fragment, after the fragment is destroyed.
		this.lifecycleObserver.remove();
		super.onDestroy();
	}

	public final void showReviewScreenWithCallback() {
		// The fragment is registered as the listener owner, and each ReviewAction result goes to
		// onReviewAction.
		FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> BaseReviewScreenFragment.registerResultListener(fragmentManager, this, this::onReviewAction));
	}

	@Override
	public final void onCameraPermissionDeclined() {
		this.presenter.restart(false);
	}

	public final void clearCameraPausedFlag() {
		final CameraController cameraController = this.cameraController;
		// The running flag is cleared while holding the controller's own monitor, so the write is
		// ordered with other code that locks the controller.
		synchronized (cameraController) {
			cameraController.running = false;
		}
	}

	@Override
	public final void onConfigurationChanged(final Configuration lastConfiguration) {
		super.onConfigurationChanged(lastConfiguration);
		final FaceVerificationPresenter presenter = this.presenter;
		final Configuration lastConfiguration2 = this.lastConfiguration;
		presenter.getClass();
		Integer.toHexString(lastConfiguration.diff(lastConfiguration2));
		presenter.logger.getClass();
		// The new configuration is copied so the next diff is taken against this change.
		this.lastConfiguration = new Configuration(lastConfiguration);
	}

	public final void startCameraPreview() {
		final Context context = this.getContext();
		// This runs from the delayed Runnable posted by startPreview, and the fragment may detach
		// during the 500 ms wait. In that case the sensor load is skipped.
		if (context == null) {
			return;
		}
		this.cameraController.loadSensorInfo(context, 1);
	}

	@Override
	public final void onResult(final MultiWindowState multiWindowState) {
		final FaceVerificationPresenter presenter = this.presenter;
		presenter.getClass();
		// Only ordinal 0 is handled. It reports exit code 7, publishes the result and resets the
		// shared state. Other states do nothing here.
		if (multiWindowState.ordinal() == 0) {
			presenter.sessionComponents.exitReporter.report(7);
			presenter.sessionComponents.resultReporter.report();
			final FaceStateResetter stateResetter = presenter.sessionComponents.stateResetter;
			// Fresh reading state, scan cache and selfie holder objects replace the old ones, so a
			// later session does not see this session's data.
			stateResetter.reporter.state = new ChipReadingState();
			stateResetter.repository.cache = new ScanResult();
			stateResetter.formState.validator = new SelfieResultHolder();
			final FaceDetector detector = (FaceDetector) stateResetter.frameChecker.detector;
			// The detector's input size and rotation are zeroed and it is marked unloaded, so the
			// next use must set it up again.
			detector.inputWidth = 0;
			detector.isRotated = false;
			detector.inputHeight = 0;
			detector.isLoaded = false;
			stateResetter.timestampedEntry.lastTimestamp = -1L;
			final FaceVerificationActivity faceVerificationActivity = (FaceVerificationActivity) presenter.activity;
			faceVerificationActivity.getClass();
			// The host is cast to FaceVerificationActivity and finished on its UI thread with code
			// 2 after the reset.
			faceVerificationActivity.runOnUiThread(new FaceVerificationFinisher(faceVerificationActivity, 2));
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		final FaceVerificationPresenter presenter = this.presenter;
		// Pending zoom is applied before the camera is released, while the controller is still
		// open.
		presenter.applyPendingZoom();
		final CameraController cameraController = ((FaceCaptureFragment) presenter.view).cameraController;
		// Shutdown runs in the reverse of onProgress's order: the camera is released, closing is
		// set, and only then are the worker and reader callbacks finished.
		cameraController.releaseCamera();
		cameraController.closing = true;
		cameraController.workerThread.onFinish();
		cameraController.readerListener.onFinish();
		final FaceCaptureFragment faceCaptureFragment = (FaceCaptureFragment) presenter.view;
		faceCaptureFragment.lock.getClass();
		final Thread.UncaughtExceptionHandler defaultExceptionHandler = faceCaptureFragment.defaultExceptionHandler;
		// Restores the handler captured before FaceCaptureCrashHandler was installed. When the captured
		// value is null, the current default is left in place.
		if (defaultExceptionHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
		}
		// Clears the executor handlers under key 2 that onStart installed, so executor failures
		// after stop no longer reach this fragment's crash handler.
		ExecutorRegistry.clearExceptionHandlers(2);
	}
}
