/*
 * Runs the screen that reads an identity chip card over NFC. onAttach builds a KycFlowPresenter
 * once, from fresh per-fragment collaborators and lazily created process-wide singletons, most of
 * which share one StepStateTracker; it then sets the presenter's view to this fragment and its
 * reader to the host activity. Later lifecycle callbacks register a back-press callback, bind the
 * header, card and progress views, schedule the first enable task, and replace the default
 * uncaught-exception handler while the fragment is started. displayHeader, postCardViewUpdate,
 * showProgressOnUi and hideProgressOnUi move view work onto the UI thread and drop it when no
 * activity is attached. onEvent turns the final flow state into result fields on a ViewState2 plus
 * a KPI event, mapping error-type ordinals to a status and code, and then gives the tracker a
 * fresh state.
 */
package asia.liquidinc.ekyc.repackage;

import app.ekyc3.NameValue2;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.MynaHeaderView;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.MynaMyNumberCardView;

import androidx.core.os.HandlerCompat;

import app.ekyc3.ActivityResultHandler;
import app.ekyc3.ActivityStartTask;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.ConfigSource;
import app.ekyc3.ChipRequestFactoryHolder;
import app.ekyc3.AppScope;
import app.ekyc3.BackPressHandler2;
import app.ekyc3.BufferHolder;
import app.ekyc3.BundleParser;
import app.ekyc3.CaptureCommand;
import app.ekyc3.CardReadListener;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.CardReadingStep;
import app.ekyc3.ChipAction;
import app.ekyc3.ChipDependencies;
import app.ekyc3.ChipErrorHandler;
import app.ekyc3.ChipFlowHolder;
import app.ekyc3.ChipObserver;
import core.ChipProfile;
import app.ekyc3.ChipQuitTask;
import app.ekyc3.ChipReadError;
import app.ekyc3.ChipRequestFactory;
import app.ekyc3.Codes;
import app.ekyc3.Completable;
import app.ekyc3.ConfigHolder4;
import app.ekyc3.ConfigHolder8;
import app.ekyc3.CrashHandler;
import app.ekyc3.DeferredEnableAction;
import app.ekyc3.DocumentStateChecker;
import app.ekyc3.DocumentType;
import app.ekyc3.ErrorCode;
import app.ekyc3.ErrorResult2;
import app.ekyc3.ErrorStateSetter;
import app.ekyc3.EventListener;
import app.ekyc3.EventPayload;
import app.ekyc3.ExceptionHandlerHolder;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FlowController;
import core.FlowSessionState;
import app.ekyc3.FlowStarter;
import app.ekyc3.FlowState2;
import app.ekyc3.FlowStateHandler;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.GlobalHolder;
import app.ekyc3.GlobalHolder2;
import app.ekyc3.GlobalHolder5;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.ITrustLauncher;
import app.ekyc3.ImageConverter;
import app.ekyc3.ImageLoadRequest;
import app.ekyc3.InstanceHolder2;
import app.ekyc3.KycFlowPresenter;
import app.ekyc3.MainThreadDispatcher;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.MynaReadingStep;
import app.ekyc3.Placeholder;
import app.ekyc3.QuitDialogType;
import app.ekyc3.RepositoryHolder2;
import app.ekyc3.RequestPipeline;
import app.ekyc3.ResetTask;
import app.ekyc3.ResponseConverter;
import app.ekyc3.ResultCode;
import app.ekyc3.ChipConfirmDialogListener;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.ScanSession;
import app.ekyc3.ServiceHolder6;
import app.ekyc3.ServiceLocator;
import app.ekyc3.FlowDependencies;
import app.ekyc3.SessionLoaderTask;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.SharedRegistry;
import core.MyNumberReadOutcome;
import app.ekyc3.StateStepper;
import app.ekyc3.StepStateTracker;
import app.ekyc3.ValueHolder;
import app.ekyc3.VerificationRequest;
import app.ekyc3.VerificationTask;
import app.ekyc3.VideoDownloader;
import app.ekyc3.ViewModelPair;
import app.ekyc3.ViewState2;

import idcard.NfcCardController;

import model.ModelConfig;
import model.ModelInfo;


import app.result.ResultStatus;

/**
 * Implements six callback interfaces so the presenter, dialogs and the card reader can call back
 * into one object. The presenter stores this fragment as its view and casts that field back to
 * ChipIdentificationFragment2 in several places, so the view has to be this concrete class.
 */
public class ChipIdentificationFragment2 extends Fragment
        implements ChipAction, EventListener, ChipConfirmDialogListener, CardReadListener, Completable, MultiWindowErrorDialogListener {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Within this class it is only reached through getClass() calls in onStart and onStop, and
     * those throw NullPointerException if the field is null.
     */
    public final Placeholder eventBus = HttpClientFactory.createClient();
    /**
     * Comes from the same InstanceHolder2.getInstance() accessor whose result onAttach passes to
     * VerificationTask.
     */
    public final ConfigHolder4 sessionStore = InstanceHolder2.getInstance();

    /**
     * This is captured when the fragment is constructed, before onStart can install CrashHandler, so onStop
     * puts back the handler that was current at that moment.
     */
    public final Thread.UncaughtExceptionHandler defaultExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    /**
     * HandlerCompat.createAsync gives a main-looper Handler whose messages are asynchronous, so
     * synchronization barriers on the main thread do not hold them back.
     */
    public final Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    /**
     * registerForActivityResult has to be called before the fragment reaches the started state. A
     * field initializer meets that rule because it runs during construction. Results are handed to
     * an ActivityResultHandler that wraps this fragment.
     */
    public final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));
    public final SessionLoaderTask lifecycleHelper = new SessionLoaderTask(this);
    /**
     * onAttach passes this handler to the ITrustLauncher as its error handler, so the launcher
     * reports errors through an object bound to this fragment.
     */
    public final ChipErrorHandler backHandler = new ChipErrorHandler(this);
    public BackPressHandler2 lifecycleObserver;
    /**
     * Built once in onAttach and kept for later attaches. Most callbacks below dereference it
     * without a null check, so they need onAttach to have run first.
     */
    public KycFlowPresenter presenter;
    /**
     * Replaced on every successful attach, so it always belongs to the activity the fragment is
     * currently attached to.
     */
    public ITrustLauncher permissionHelper;
    /**
     * headerView, cardView and progressOverlay stay null until bindViews runs from onViewCreated.
     * updateHeader, updateCardView, showProgress and hideProgress dereference them directly.
     */
    public MynaHeaderView headerView;
    public MynaMyNumberCardView cardView;
    public ProgressOverlayView progressOverlay;

    /**
     * Works in two phases. The presenter graph is built only when presenter is null, so it
     * survives a detach and re-attach. Wiring to the host activity runs on every attach.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.presenter == null) {
            // requireArguments() throws IllegalStateException when the fragment has no arguments,
            // so the fragment cannot be used without an arguments Bundle.
            VerificationRequest request = BundleParser.fromBundle(this.requireArguments());
            Context appContext = context.getApplicationContext();
            // The presenter and the FlowController each get their own Placeholder and a separately
            // fetched api facade: presenterCommand for the presenter, and command for everything
            // else.
            Placeholder presenterPlaceholder = new Placeholder();
            CaptureCommand presenterCommand = ServiceLocator.getApiFacade();
            Context chipContext = appContext.getApplicationContext();
            CaptureCommand command = ServiceLocator.getApiFacade();
            Placeholder controllerPlaceholder = new Placeholder();

            // This singleton and the three after it are created only when absent. Every later
            // fragment reuses the same tracker, value holder, view state and buffer holder, so
            // state kept in them outlives this fragment.
            if (SharedRegistry.sharedInstance == null) {
                CaptureCommand trackerCommand = ServiceLocator.getApiFacade();
                SharedRegistry.sharedInstance = new StepStateTracker(trackerCommand);
            }

            // Nearly every collaborator below takes this tracker, so they all read and write the
            // same step state.
            StepStateTracker tracker = SharedRegistry.sharedInstance;
            if (GlobalHolder5.instance == null) {
                GlobalHolder5.instance = new ValueHolder();
            }

            ValueHolder valueHolder = GlobalHolder5.instance;
            ConfigSource apiProvider = ConfigSourceHolder.getInstance();
            ChipRequestFactory requestFactory = ChipRequestFactoryHolder.getInstance(chipContext);
            if (ExceptionHandlerHolder.handler == null) {
                ExceptionHandlerHolder.handler = new ViewState2();
            }

            ViewState2 viewState = ExceptionHandlerHolder.handler;
            if (GlobalHolder2.instance == null) {
                GlobalHolder2.instance = new BufferHolder();
            }

            BufferHolder bufferHolder = GlobalHolder2.instance;
            AppScope networkScope = ExecutorRegistry.getNetworkMain(3);
            AppScope chipScope = ExecutorRegistry.getChipProcessor();
            // scanSession and session are two names for one object. VerificationTask, FlowStarter,
            // RequestPipeline, ImageLoadRequest, FlowController and FlowDependencies therefore
            // share a single ScanSession.
            ScanSession scanSession = new ScanSession();
            ScanSession session = scanSession;
            VideoDownloader downloader = CardReaderProvider.getReader(chipContext);
            ConfigHolder4 config = InstanceHolder2.getInstance();
            VerificationTask verificationTask = new VerificationTask(request, scanSession, tracker, config, true);
            StateStepper stateStepper = new StateStepper(tracker, downloader);
            ConfigHolder8 stateHolder = new ConfigHolder8(tracker);
            ViewModelPair viewModelPair = new ViewModelPair(tracker, downloader);
            DocumentStateChecker documentStateChecker = new DocumentStateChecker(tracker);
            ChipFlowHolder chipFlowHolder = new ChipFlowHolder(valueHolder, tracker);
            ErrorStateSetter errorStateSetter = new ErrorStateSetter(tracker);
            RepositoryHolder2 repositoryHolder = new RepositoryHolder2(tracker);
            FlowStarter flowStarter = new FlowStarter(request, session, tracker, apiProvider, requestFactory, networkScope, chipScope);
            ChipDependencies chipDependencies = new ChipDependencies(request, command, tracker, viewState);
            FlowSessionState flowSessionState = new FlowSessionState(request, command, tracker, viewState, bufferHolder);
            RequestPipeline requestPipeline = new RequestPipeline(command, session, valueHolder, tracker, requestFactory, networkScope, chipScope);
            FlowStateHandler flowStateHandler = new FlowStateHandler(tracker);
            ImageLoadRequest imageLoadRequest = new ImageLoadRequest(session, networkScope, chipScope, requestFactory, bufferHolder, tracker);
            FlowController flowController = new FlowController(controllerPlaceholder, command, session, networkScope, chipScope, tracker, valueHolder, requestFactory);
            ServiceHolder6 serviceHolder = new ServiceHolder6(tracker);
            // Everything packed here is new for each presenter except the registry singletons
            // above. A second fragment gets its own session and pipeline objects but the same
            // tracker and value holder.
            FlowDependencies sessionHolder = new FlowDependencies(session, verificationTask, stateStepper, stateHolder, viewModelPair, documentStateChecker, chipFlowHolder, errorStateSetter, repositoryHolder, flowStarter, chipDependencies, flowSessionState, requestPipeline, flowStateHandler, imageLoadRequest, flowController, serviceHolder);
            this.presenter = new KycFlowPresenter(presenterPlaceholder, presenterCommand, sessionHolder);
        }

        // If getActivity() yields null, neither wiring nor error reporting happens, and
        // presenter.view and reader keep whatever values they had.
        Activity activity = this.getActivity();
        if (activity != null) {
            // The host has to implement ChipObserver to become the presenter's reader. Any other
            // host ends the flow at once through the else branch.
            if (activity instanceof ChipObserver) {
                ChipObserver observer = (ChipObserver) activity;
                ChipErrorHandler errorHandler = this.backHandler;
                // Lazily created and then shared by every ITrustLauncher this class builds.
                if (GlobalHolder.sessionConfig == null) {
                    GlobalHolder.sessionConfig = new MainThreadDispatcher();
                }

                MainThreadDispatcher dispatcher = GlobalHolder.sessionConfig;
                // NfcCardController takes an AppCompatActivity. A ChipObserver host that is not
                // one falls through to the IllegalArgumentException below, so the host has to be
                // both.
                if (activity instanceof AppCompatActivity) {
                    NfcCardController cardController = new NfcCardController((AppCompatActivity) activity);
                    Context activityContext = activity.getApplicationContext().getApplicationContext();
                    ImageConverter imageConverter = new ImageConverter(activityContext);
                    ResponseConverter responseConverter = new ResponseConverter(imageConverter);
                    ConfigSource apiProvider = ConfigSourceHolder.getInstance();
                    Placeholder placeholder = new Placeholder();
                    this.permissionHelper = new ITrustLauncher(dispatcher, cardController, errorHandler, responseConverter, apiProvider, placeholder);
                    KycFlowPresenter presenter = this.presenter;
                    // onSuccess, onComplete and onResult(MultiWindowState) cast reader to
                    // ChipIdentificationActivity. Those paths therefore need the host to be that
                    // activity class.
                    presenter.view = this;
                    presenter.reader = observer;
                    // Returning here skips the IllegalArgumentException that is reserved for
                    // non-AppCompat hosts.
                    return;
                }

                throw new IllegalArgumentException("Context used in iTrust must be AppCompatActivity.");
            } else {
                KycFlowPresenter presenter = this.presenter;
                presenter.logger.getClass();
                ((AnalyticsLogger) presenter.analytics).logWithValue("OnAttachError", "");
                // When the activity is not a ChipObserver, the flow is ended at once with an
                // UNEXPECTED error and -1 instead of throwing. If getActivity() yields null, neither branch
                // runs.
                presenter.eventBus.errorSetter.setError(ErrorCode.UNEXPECTED, -1);
                // The state passed to onCompleted is read after setError, so the presenter
                // finishes with the UNEXPECTED error already recorded.
                FlowState2 state = presenter.eventBus.stateHolder.config.state;
                presenter.onCompleted(state);
            }
        }

    }

    /**
     * The callback is added without a LifecycleOwner, so the dispatcher keeps it until remove() is
     * called explicitly, which onDestroy does.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.lifecycleObserver = new BackPressHandler2(this);
        // The observer is kept in a field so onDestroy can call remove() on it. onDestroy therefore assumes onActivityCreated has
        // already run.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself. Inflating with true would add it twice.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentChipIdentification, container, false);
    }

    /**
     * Binds the views through presenter.view, which onAttach set to this fragment, so the header,
     * card and overlay fields are ready before updateGuideline runs with the current state.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        KycFlowPresenter presenter = this.presenter;
        ((ChipIdentificationFragment2) presenter.view).bindViews();
        FlowState2 state = presenter.eventBus.stateHolder.config.state;
        presenter.updateGuideline(state);
        // A null bundle means a first creation rather than a restore. The DeferredEnableAction is
        // therefore scheduled once, not again after a configuration change recreates the view.
        if (bundle == null) {
            // presenter.scope is cast to HandlerThreadRunner here and in every other scheduling
            // site in this class, so the scope has to be that type.
            AppScope scope = presenter.scope;

            DeferredEnableAction enableTask = new DeferredEnableAction(presenter);
            ((HandlerThreadRunner) scope).onStart(enableTask);
        }
    }

    /**
     * Checked on every start. In multi-window mode the state is flagged and a dialog is shown, and
     * no crash handler is installed for this start.
     */
    @Override
    public final void onStart() {
        super.onStart();
        boolean inMultiWindow = MultiWindowChecker.isInMultiWindow(this.getActivity());
        KycFlowPresenter presenter = this.presenter;
        // getClass() here only dereferences logger, so a null logger throws NullPointerException
        // before anything else runs.
        presenter.logger.getClass();
        if (inMultiWindow) {
            presenter.eventBus.stateHolder.config.state.multiWindowDetected = true;
            ChipAction view = presenter.view;
            MultiWindowState unsupported = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            ((ChipIdentificationFragment2) view).showMultiWindowDialog();
        } else {
            ChipIdentificationFragment2 fragment = (ChipIdentificationFragment2) presenter.view;
            fragment.eventBus.getClass();
            // The CrashHandler wraps the fragment that the presenter holds as its view, and is
            // installed both as the process default and in the executor registry.
            CrashHandler crashHandler = new CrashHandler(fragment);
            // This replaces the process-wide default handler, not just one for this thread. onStop
            // restores the saved one.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);

            // Slot 3 must match clearExceptionHandlers(3) in onStop.
            ExecutorRegistry.setExceptionHandler(3, crashHandler);
        }
    }

    /**
     * Runs after either branch of onStart. On the multi-window path it restores a handler that was
     * never replaced and clears a registry slot that was never set.
     */
    @Override
    public final void onStop() {
        super.onStop();
        KycFlowPresenter presenter = this.presenter;
        presenter.logger.getClass();
        ChipIdentificationFragment2 fragment = (ChipIdentificationFragment2) presenter.view;
        fragment.eventBus.getClass();
        // Restore the handler that was installed before this screen took over
        Thread.UncaughtExceptionHandler previousHandler = fragment.defaultExceptionHandler;
        // When no default handler existed at construction, nothing is restored, and the
        // CrashHandler set in onStart stays the process default after onStop.
        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        // Slot 3 matches the handler set in onStart. This runs on every call, including after the
        // multi-window path.
        ExecutorRegistry.clearExceptionHandlers(3);
    }

    /**
     * Only ordinal 1 of QuitDialogType acts. For example, ordinal 0 or 2 returns without touching
     * state or scheduling anything.
     */
    @Override
    public final void onResult(QuitDialogType type) {
        KycFlowPresenter presenter = this.presenter;
        FlowState2 state = presenter.eventBus.stateHolder.config.state;
        int ordinal = type.ordinal();
        if (ordinal == 1) {
            // enabled (the quit request) is set only here. The header back button in onBackPressed runs the
            // same ChipQuitTask without setting it.
            state.enabled = true;
            AppScope scope = presenter.scope;
            ChipQuitTask quitTask = new ChipQuitTask(presenter);
            ((HandlerThreadRunner) scope).onStart(quitTask);
        }
    }

    /**
     * The error kept in state.request is cleared before the host is told to finish. The host then
     * receives ResultCode.CANCEL through an ActivityStartTask posted to its UI thread.
     */
    @Override
    public final void onSuccess() {
        KycFlowPresenter presenter = this.presenter;
        presenter.eventBus.stateHolder.config.state.request = null;
        ChipObserver reader = presenter.reader;
        ResultCode code = ResultCode.CANCEL;
        ChipIdentificationActivity activity = (ChipIdentificationActivity) reader;
        activity.runOnUiThread(new ActivityStartTask(activity, code));
    }

    /**
     * Chooses between retrying in place and a full reset, based on the ordinal of the recorded
     * error type. For example, ordinal 11 clears the error and returns after the guideline update,
     * while ordinal 13 or any other value resets both states and schedules a ResetTask.
     */
    @Override
    public final void onError(ChipReadError event) {
        KycFlowPresenter presenter = this.presenter;
        FlowState2 state = presenter.eventBus.stateHolder.config.state;
        ErrorCode errorType = state.request.errorType;
        if (errorType != null) {
            int ordinal = errorType.ordinal();
            // The default label only leaves the switch, so unlisted ordinals continue to the reset
            // path after it.
            switch (ordinal) {
                default:
                    break;
                // For these three error types the flow stays on the current attempt. The error is
                // cleared, the state checker moves on a step and the state handler clears the read flags. No ResetTask is
                // scheduled.
                case 10:
                case 11:
                case 12:
                    state.request = null;
                    presenter.eventBus.stateChecker.refreshState();
                    presenter.eventBus.stateHandler.handleState();

                    presenter.updateGuideline(state);
                    return;
            }
        }

        // Every other error, including a null errorType, clears both state holders and schedules a
        // full ResetTask. state.request (the error) must be non-null before this method runs.
        state.reset();
        // The repository holder keeps its own state object. It is reset alongside the flow state
        // so that updateGuideline and the ResetTask start from two cleared states.
        presenter.eventBus.repositoryHolder.repository.state.reset();
        presenter.updateGuideline(state);
        AppScope scope = presenter.scope;
        ResetTask task = new ResetTask(presenter);
        ((HandlerThreadRunner) scope).onStart(task);
    }

    /**
     * Same finishing step as onSuccess, but any recorded error in state.request is left in place.
     */
    @Override
    public final void onComplete() {
        KycFlowPresenter presenter = this.presenter;
        ChipObserver reader = presenter.reader;
        ResultCode code = ResultCode.CANCEL;
        ChipIdentificationActivity activity = (ChipIdentificationActivity) reader;
        activity.runOnUiThread(new ActivityStartTask(activity, code));
    }

    @Override
    public final void onDestroy() {
        // remove() is called on the observer before the superclass call.
        this.lifecycleObserver.remove();
        super.onDestroy();
    }

    /**
     * Only ordinal 0 records MULTI_WINDOW_UNSUPPORTED with -1 and asks the host to finish with
     * CANCEL. Other values return without any effect.
     */
    @Override
    public final void onResult(MultiWindowState state) {
        KycFlowPresenter presenter = this.presenter;
        presenter.getClass();
        if (state.ordinal() == 0) {
            presenter.eventBus.errorSetter.setError(ErrorCode.MULTI_WINDOW_UNSUPPORTED, -1);
            ChipObserver reader = presenter.reader;
            ResultCode code = ResultCode.CANCEL;
            ChipIdentificationActivity activity = (ChipIdentificationActivity) reader;
            activity.runOnUiThread(new ActivityStartTask(activity, code));
        }
    }

    @Override
    public final void onCancel() {
        // Only requires the presenter to be attached
        KycFlowPresenter presenter = this.presenter;
        presenter.getClass();
    }

    /**
     * Fills the shared result model for the caller. ResultCode.OK copies profile and read-outcome
     * data with SUCCESS. Any other code maps the recorded error to a status and code. Both
     * branches log one KPI event and then give the tracker a fresh FlowState2 and cancel the
     * download.
     */
    @Override
    public final void onEvent(ResultCode code) {
        if (code == ResultCode.OK) {
            KycFlowPresenter presenter = this.presenter;
            FlowSessionState sessionState = presenter.eventBus.sessionState;
            FlowState2 state = sessionState.stateHolder.state;
            ChipProfile profile = state.profile;
            // A missing profile falls back to ChipProfile.DEFAULT, so the field copies below never
            // dereference null.
            if (profile == null) {
                profile = ChipProfile.DEFAULT;
            }
            ViewState2 viewState = (ViewState2) sessionState.resultModel;

            // status and message are set before the profile fields. The result object is reused,
            // so every field written here overwrites what an earlier run left.
            viewState.status = ResultStatus.SUCCESS;
            viewState.message = "SE00000";

            DocumentType type = state.getMyNumberType();
            viewState.mode = type;
            viewState.name = profile.name;
            viewState.address = profile.address;
            viewState.birthDate = profile.birthDate;
            viewState.gender = profile.gender;
            viewState.count = profile.count;
            viewState.issueInfo = profile.issueInfo;
            viewState.callback = profile.callback;

            MyNumberReadOutcome handlerState = sessionState.viewModel.state;
            ModelConfig flag;
            // The flag is true only for a non-null outcome whose kind is 11. For example, kind 11
            // gives ModelConfig(true), while kind 5 or a null outcome gives ModelConfig(false).
            if (handlerState != null) {
                if (handlerState.kind == 11) {
                    flag = new ModelConfig(true);
                } else {
                    flag = new ModelConfig(false);
                }
            } else {
                flag = new ModelConfig(false);
            }

            viewState.config = flag;
            MyNumberReadOutcome personState = sessionState.viewModel.state;
            // Like the flag check above, a null viewModel.state is tolerated here and falls back
            // to the default info.
            ModelInfo personInfo = personState == null ? ViewState2.defaultInfo : new ModelInfo(personState.part1, personState.part2, personState.part3, personState.part4, personState.part5, personState.part6);
            viewState.info = personInfo;

            viewState.sex = profile.sex;
            viewState.lastName = profile.lastName;
            viewState.firstName = profile.firstName;

            VerificationRequest request = sessionState.request;
            CaptureCommand analytics = sessionState.analytics;
            NameValue2 params = new NameValue2((String) null, (String) null);

            // KPI event ids in this class are built the same way: Codes.toLetter applied to the
            // request's native method, plus a fixed suffix. This success event uses "s91".
            String eventId = Codes.toLetter(request.toNativeMethod()).concat("s91");

            EventPayload payload = new EventPayload("eventId", eventId, params);
            ((AnalyticsLogger) analytics).logKpi(payload);

            // The tracker gets a brand-new FlowState2, so a later flow on the shared tracker does
            // not see this run's state. The pending download is cancelled as well.
            ViewModelPair viewModel = presenter.eventBus.viewModel;
            StepStateTracker model = viewModel.model;
            model.state = new FlowState2();
            viewModel.state.cancelDownload();
        } else {
            KycFlowPresenter presenter = this.presenter;
            // The failure path reads its error from the chip dependencies' repository state, not
            // from the presenter's stateHolder used elsewhere.
            ChipDependencies deps = presenter.eventBus.chipDependencies;
            FlowState2 flowState = deps.chipRepo.state;
            ErrorResult2 error = flowState.request;
            ResultStatus status;
            String errorCode;
            // No recorded error means the user left the flow, which is reported as USER_CANCEL
            // with "SE80001".
            if (error == null) {
                status = ResultStatus.USER_CANCEL;
                errorCode = "SE80001";
            } else {
                // Map the error type to the status and code reported to the caller
                int ordinal = error.errorType.ordinal();
                switch (ordinal) {
                    case 13:
                        status = ResultStatus.MAINTENANCE;
                        errorCode = "SE10001";
                        break;
                    // Ordinals 14 and 26 share one outcome, so a change to either case changes
                    // both.
                    case 14:
                    case 26:
                        status = ResultStatus.MAINTENANCE;
                        errorCode = "SE10002";
                        break;
                    case 18:
                        status = ResultStatus.SESSION_TIMEOUT;
                        errorCode = "SE10022";
                        break;
                    case 20:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90001";
                        break;
                    case 21:
                        status = ResultStatus.ERROR;
                        errorCode = "SE94002";
                        break;
                    case 22:
                        status = ResultStatus.ERROR;
                        errorCode = "SE94003";
                        break;
                    case 23:
                        status = ResultStatus.ERROR;
                        errorCode = "SE94004";
                        break;
                    case 25:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90006";
                        break;
                    case 27:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90003";
                        break;
                    case 36:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91018";
                        break;
                    // An expired chip is the one case that logs an extra KPI event, with
                    // errorKpiCode "IC21205" and suffix "s59". The generic "s99" event below
                    // follows it, so two events are logged for this error.
                    case 37: {
                        status = ResultStatus.IC_CHIP_EXPIRED;
                        VerificationRequest flowRequest = flowState.verificationRequest;
                        NameValue2 expiredParams = new NameValue2("errorKpiCode", "IC21205");
                        String expiredEventId = Codes.toLetter(flowRequest.toNativeMethod()).concat("s59");
                        EventPayload expiredEvent = new EventPayload("eventId", expiredEventId, expiredParams);
                        ((AnalyticsLogger) deps.eventSink).logKpi(expiredEvent);
                        errorCode = "SE21205";
                        break;
                    }
                    // The code depends on the document type. A MY_NUMBER_CARD gives "SE91025", and
                    // any other type gets the same "SE90000" as the default case.
                    case 47:
                        status = ResultStatus.ERROR;
                        if (flowState.getMyNumberType() == DocumentType.MY_NUMBER_CARD) {
                            errorCode = "SE91025";
                        } else {
                            errorCode = "SE90000";
                        }
                        break;
                    // Ordinals 52 and 59 both give ERROR with "SE90004".
                    case 52:
                    case 59:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90004";
                        break;
                    case 60:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91021";
                        break;
                    case 62:
                        status = ResultStatus.IC_CHIP_IDENTIFY_DENIED;
                        errorCode = "SE25001";
                        break;
                    case 63:
                        status = ResultStatus.IC_CHIP_IDENTIFY_ERROR;
                        errorCode = "SE25011";
                        break;
                    case 64:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91031";
                        break;
                    case 72:
                        status = ResultStatus.MYNA_NOTHING_ERROR;
                        errorCode = "SE26000";
                        break;
                    case 73:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91037";
                        break;
                    case 74:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91038";
                        break;
                    case 75:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91039";
                        break;
                    case 76:
                        status = ResultStatus.MYNA_NOTHING_ERROR;
                        errorCode = "SE26100";
                        break;
                    case 77:
                        status = ResultStatus.MYNA_ERROR;
                        errorCode = "SE26201";
                        break;
                    case 78:
                        status = ResultStatus.MYNA_ERROR;
                        errorCode = "SE26202";
                        break;
                    case 79:
                        status = ResultStatus.MYNA_ERROR;
                        errorCode = "SE26203";
                        break;
                    case 81:
                        status = ResultStatus.MYNA_NOTHING_ERROR;
                        errorCode = "SE26105";
                        break;
                    case 82:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91040";
                        break;
                    case 83:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90005";
                        break;
                    case 85:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91041";
                        break;
                    case 87:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91042";
                        break;
                    case 88:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91043";
                        break;
                    case 89:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91044";
                        break;
                    case 90:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91045";
                        break;
                    case 91:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91046";
                        break;
                    case 92:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91047";
                        break;
                    case 93:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91050";
                        break;
                    case 94:
                        status = ResultStatus.ERROR;
                        errorCode = "SE91051";
                        break;
                    default:
                        status = ResultStatus.ERROR;
                        errorCode = "SE90000";
                        break;
                }
            }

            // This "s99" event is logged for every non-OK code, user cancel included, and carries
            // the chosen errorCode as its parameter.
            CaptureCommand eventSink = deps.eventSink;
            NameValue2 params = new NameValue2("errorCode", errorCode);

            VerificationRequest request = deps.activity;
            String eventId = Codes.toLetter(request.toNativeMethod()).concat("s99");
            EventPayload payload = new EventPayload("eventId", eventId, params);
            ((AnalyticsLogger) eventSink).logKpi(payload);

            // Every field of the shared result is first returned to its default, so no data from
            // an earlier successful read survives into a failure result. Only then are status,
            // message and the error details written.
            ViewState2 result = (ViewState2) deps.logger;
            result.status = ViewState2.defaultStatus;
            result.message = "";
            result.mode = null;
            result.name = null;
            result.address = null;
            result.birthDate = null;
            result.gender = null;
            result.count = 0;
            result.issueInfo = null;
            result.callback = null;
            result.sex = null;
            result.lastName = null;
            result.firstName = null;
            result.config = ViewState2.defaultConfig;
            result.info = ViewState2.defaultInfo;
            result.previousName = null;
            result.zipCode = null;

            // Written after the reset block, so these values replace the default status and empty
            // message set just above.
            result.status = status;
            result.message = errorCode;
            // Detail and message are copied only when an error exists. A user cancel leaves
            // previousName and zipCode null.
            if (error != null) {
                result.previousName = error.detail;
                result.zipCode = error.message;
            }

            ViewModelPair viewModel = presenter.eventBus.viewModel;
            StepStateTracker model = viewModel.model;
            model.state = new FlowState2();
            viewModel.state.cancelDownload();
        }
    }

    /**
     * The state is captured by the lambda, and the dialog is only created when FragmentUiHelper
     * runs the callback with a fragment manager.
     */
    public final void showMultiWindowDialog() {
        MultiWindowState state = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> MultiWindowErrorDialogFragment.newInstance(state).showDialog(manager));
    }

    /**
     * Touches views directly, so it has to run on the UI thread; displayHeader is the path that
     * ensures this. A skippable step shows and enables the back button. Otherwise the button
     * becomes INVISIBLE, keeping its layout space, and disabled.
     */
    public final void updateHeader(CardReadingStep step) {
        MynaHeaderView header = this.headerView;

        header.titleText.setText(step.messageRes);
        int visibility;
        if (step.skippable) {
            visibility = 0;
        } else {
            visibility = 4;
        }

        header.backButton.setVisibility(visibility);
        header.backButton.setEnabled(step.skippable);
    }

    /**
     * Reached as the card view's update listener. Comparing with equals against the stored payload
     * prevents the same step from logging twice. For example, receiving step 1 twice logs "s21"
     * once.
     */
    public final void onCardViewUpdated(MynaReadingStep step) {
        KycFlowPresenter presenter = this.presenter;
        FlowState2 flowState = presenter.eventBus.stateHolder.config.state;
        if (!step.equals(flowState.payload)) {
            flowState.payload = step;
            FlowState2 currentState = presenter.eventBus.stateHolder.config.state;

            EventPayload event = null;
            int ordinal = step.ordinal();
            // Only ordinals 0 and 1 of MynaReadingStep log an event. Later steps update payload
            // silently.
            if (ordinal != 0) {
                if (ordinal == 1) {
                    VerificationRequest request = currentState.verificationRequest;
                    NameValue2 params = new NameValue2((String) null, (String) null);
                    String eventId = Codes.toLetter(request.toNativeMethod()).concat("s21");
                    event = new EventPayload("eventId", eventId, params);
                }
            } else {
                VerificationRequest request = currentState.verificationRequest;
                NameValue2 params = new NameValue2((String) null, (String) null);
                String eventId = Codes.toLetter(request.toNativeMethod()).concat("s11");
                event = new EventPayload("eventId", eventId, params);
            }

            if (event != null) {
                AnalyticsLogger logger = (AnalyticsLogger) presenter.analytics;
                logger.logKpi(event);
            }
        }
    }

    /**
     * Posts the header update to the UI thread, because callers may be on a worker thread and
     * updateHeader changes views.
     */
    public final void displayHeader(CardReadingStep step) {
        Runnable runnable = () -> updateHeader(step);
        Activity activity = this.getActivity();
        // When getActivity() yields null, the update is dropped rather than queued.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Has to run on the UI thread, which postCardViewUpdate provides. Each call refreshes the
     * header from the step's category, shows the card and enables the next button. Step 0 shows
     * the processing view and the next button and hides the scroll view. Steps 1 to 3 do the
     * reverse. An ordinal above 3 leaves all three visibilities as they were.
     */
    public final void updateCardView(MynaReadingStep step) {
        displayHeader(step.category);
        this.cardView.setVisibility(View.VISIBLE);

        MynaMyNumberCardView card = this.cardView;
        card.nextButton.setEnabled(true);

        int visible = 0;
        int gone = 8;
        switch (step.ordinal()) {
            case 0:
                card.processingView.setVisibility(visible);
                card.scrollView.setVisibility(gone);
                card.nextButton.setVisibility(visible);
                break;
            case 1:
                card.processingView.setVisibility(gone);
                card.scrollView.setVisibility(visible);
                card.nextButton.setVisibility(gone);
                break;
            case 2:
                card.processingView.setVisibility(gone);
                card.scrollView.setVisibility(visible);
                card.nextButton.setVisibility(gone);
                break;
            case 3:
                card.processingView.setVisibility(gone);
                card.scrollView.setVisibility(visible);
                card.nextButton.setVisibility(gone);
        }

        card.nextButton.setText(step.messageRes);

        // The listener fires only on a real step change. Scrolling back to the top first means a
        // new step's content starts at its beginning. The listener set in bindViews is
        // onCardViewUpdated.
        MynaReadingStep state = card.state;
        if (state != step) {
            card.state = step;
            card.scrollView.scrollTo(0, 0);
            card.viewUpdatedListener.onStep(step);
        }

    }

    /**
     * Drops the update when no activity is attached, so a step reached while detached is never
     * shown.
     */
    public final void postCardViewUpdate(MynaReadingStep step) {
        Runnable runnable = () -> {
            this.updateCardView(step);
        };
        Activity activity = this.getActivity();

        // When getActivity() yields null, the update is dropped rather than queued.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The card view's getNextInfo runs before the presenter schedules its update, so the card has
     * advanced before the presenter reacts.
     */
    public final void onNextClicked(View view) {
        KycFlowPresenter presenter = this.presenter;
        this.cardView.getNextInfo();
        presenter.scheduleUpdate();
    }

    /**
     * Listener for the header's back button, set in bindViews. The system back key goes through
     * the BackPressHandler2 registered in onActivityCreated instead.
     */
    public final void onBackPressed(View view) {
        KycFlowPresenter presenter = this.presenter;
        AppScope scope = presenter.scope;
        ChipQuitTask task = new ChipQuitTask(presenter);
        ((HandlerThreadRunner) scope).onStart(task);
    }

    /**
     * With no view yet, the method returns and leaves the three view fields null. Later calls to
     * updateHeader, updateCardView or the progress methods would then dereference null.
     */
    public final void bindViews() {
        View view = this.getView();
        if (view == null) {
            return;
        }
        MynaHeaderView header = (MynaHeaderView) view.findViewById(ViewIds.headerView);
        this.headerView = header;
        header.setBackButtonListener(this::onBackPressed);
        MynaMyNumberCardView card = (MynaMyNumberCardView) view.findViewById(ViewIds.myNumberCardView);
        this.cardView = card;
        card.setNextButtonListener(this::onNextClicked);
        card.setOnViewUpdatedListener(this::onCardViewUpdated);
        this.progressOverlay = (ProgressOverlayView) view.findViewById(ViewIds.progressOverlay);
    }

    /**
     * Touches the overlay directly, so it needs the UI thread. showProgressOnUi posts it there.
     */
    public final void showProgress() {
        this.progressOverlay.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        ProgressOverlayView overlay = this.progressOverlay;
        // The hidden overlay takes no space.
        overlay.setVisibility(View.GONE);
    }

    /**
     * Like displayHeader, this drops the call when getActivity() yields null. hideProgressOnUi
     * does the same for hideProgress.
     */
    public final void showProgressOnUi() {
        Runnable runnable = this::showProgress;
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void hideProgressOnUi() {
        Runnable runnable = this::hideProgress;
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
