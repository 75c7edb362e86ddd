/*
 * Fragment for the IC chip reading screen, which forwards reader, dialog and lifecycle callbacks
 * to a ReadingFlowController. onAttach builds that controller once, from components that share one
 * StepStateTracker and several process-wide singletons. Later attaches only rebind the host
 * fragment and the ChipObserver activity. Most callbacks change the FlowState2 at
 * presenter.reader.storage.config.state and then redraw or post work through the controller's
 * executor. onEvent writes the final outcome into the shared ModelState, and several callbacks
 * finish the activity with CANCEL. onAttach must run before onViewCreated and onStart because they
 * read presenter and safetyHelper, and onActivityCreated must run before onDestroy.
 */
package asia.liquidinc.ekyc.repackage;

import app.ekyc3.Placeholder;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipHeaderView;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipMyNumberCardView;


import model.ModelConfig;
import model.ModelInfo;

import app.result.ResultStatus;

import app.ekyc3.ActivityStartTask;
import app.ekyc3.EventPayload;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.ChipRequestFactoryHolder;
import app.ekyc3.AppScope;
import ekyc.BackButtonListener;
import app.ekyc3.BackPressHandler;
import app.ekyc3.BundleParser;
import app.ekyc3.CaptureCommand;
import core.ChipProfile;
import app.ekyc3.CardReadListener;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.ChipCallback2;
import app.ekyc3.ChipFlowHolder;
import app.ekyc3.ChipListener;
import app.ekyc3.ChipObserver;
import core.MyNumberReadOutcome;
import app.ekyc3.ChipRequestFactory;
import app.ekyc3.Completable;
import app.ekyc3.ComponentGraph;
import app.ekyc3.ConfigHolder4;
import app.ekyc3.ConfigHolder8;
import app.ekyc3.QuitDialogType;
import app.ekyc3.DataHolder;
import app.ekyc3.DocumentStateChecker;
import app.ekyc3.DocumentType;
import app.ekyc3.ChipReadError;
import app.ekyc3.ErrorListener;
import app.ekyc3.ErrorStateSetter;
import app.ekyc3.ErrorCode;
import app.ekyc3.Codes;
import app.ekyc3.EventListener;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FinishCallback;
import app.ekyc3.ResultCode;
import app.ekyc3.FlowController;
import app.ekyc3.ErrorResult2;
import app.ekyc3.FlowStarter;
import app.ekyc3.FlowState2;
import app.ekyc3.FlowStateHandler;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.GlobalHolder2;
import app.ekyc3.GlobalHolder5;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.Hook;
import app.ekyc3.ImageLoadRequest;
import app.ekyc3.InstanceHolder2;
import app.ekyc3.BufferHolder;
import app.ekyc3.LockHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.Marker8;
import app.ekyc3.ModelState;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.NameValue2;
import app.ekyc3.NextInfoClickListener;
import app.ekyc3.NfcPinController;
import app.ekyc3.ITrustProvider;
import app.ekyc3.ShowDialogClickListener;
import app.ekyc3.ReadState2;
import app.ekyc3.StatusCode;
import app.ekyc3.ReadingFlowController;
import app.ekyc3.RepositoryHolder2;
import app.ekyc3.RequestPipeline;
import app.ekyc3.SignedHashDataListener;
import app.ekyc3.ChipConfirmDialogListener;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.VoidCallback;
import app.ekyc3.ScanSession;
import app.ekyc3.ServiceHolder6;
import app.ekyc3.ServiceLocator;
import app.ekyc3.ServiceRegistry;
import app.ekyc3.SessionConfig;
import app.ekyc3.SetFlagTask;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.ConfigSource;
import app.ekyc3.SharedRegistry;
import app.ekyc3.StateStepper;
import app.ekyc3.StateTrackerHolder;
import app.ekyc3.StepContext;
import app.ekyc3.StepStateTracker;
import ekyc.SuccessResultReporter;
import app.ekyc3.ValueHolder;
import app.ekyc3.VerificationRequest;
import app.ekyc3.VerificationTask;
import app.ekyc3.VideoDownloader;
import app.ekyc3.ViewModelPair;
import app.ekyc3.CardViewCallback;

public class ChipIdentificationFragment extends Fragment implements Hook, EventListener, ChipListener, ErrorListener, ChipCallback2, FinishCallback, ChipConfirmDialogListener, CardReadListener, Completable, Marker8, MultiWindowErrorDialogListener {
    
    public static final int DEFAULT_INT = 0;
    
    /**
     * Created only when null in onAttach, so a re-attach of this instance keeps the same
     * controller and component graph.
     */
    public ReadingFlowController presenter;
    
    /**
     * Assigned in onAttach only when the host activity implements ChipObserver; onViewCreated
     * reads it to get the NFC-enabled flag.
     */
    public NfcPinController safetyHelper;
    
    public final Placeholder eventBus = HttpClientFactory.createClient();
    public final ConfigHolder4 analytics = InstanceHolder2.getInstance();
    
    /**
     * Captured when the fragment is constructed, before any handler is installed; onStop puts it
     * back as the process default when it is non-null.
     */
    public final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Assigned in onActivityCreated and removed in onDestroy; both use this one instance.
     */
    public BackPressHandler lifecycleObserver;
    public final SignedHashDataListener callbacks = new SignedHashDataListener(this);
    
    /**
     * These three views are bound in onViewCreated only when the root view is non-null, and
     * showProgress and hideProgress read progressOverlay without a check.
     */
    public ChipHeaderView headerView;
    public ChipMyNumberCardView cardView;
    public ProgressOverlayView progressOverlay;
    
    /**
     * Signature matches the pair passed by FragmentUiHelper.showDialogOnUi, so the activity
     * argument goes unused. It acts only when the result is a ChipReadingDialogFragment and isAdded()
     * holds. Otherwise it does nothing.
     */
    public static void dismissReadingDialog(Activity activity, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("document.chip.wa.ui.ChipReadingDialogFragment");
        ChipReadingDialogFragment dialog;
        // The instanceof test also rejects a fragment of another class registered under the same
        // tag, treating it as absent.
        if (fragment instanceof ChipReadingDialogFragment) {
            dialog = (ChipReadingDialogFragment) fragment;
        } else {
            dialog = null;
        }
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }
    
    /**
     * Reuses the dialog found under the tag and redraws it with updateView. Otherwise it creates
     * one whose "viewModel" argument holds the state's enum name, so the dialog can rebuild the
     * state after recreation.
     */
    public static void showReadingDialog(ReadState2 state, Activity activity, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("document.chip.wa.ui.ChipReadingDialogFragment");
        ChipReadingDialogFragment dialog;
        if (fragment instanceof ChipReadingDialogFragment) {
            dialog = (ChipReadingDialogFragment) fragment;
        } else {
            dialog = null;
        }
        if (dialog == null) {
            Bundle arguments = new Bundle();
            arguments.putString("viewModel", state.name());
            ChipReadingDialogFragment newDialog = new ChipReadingDialogFragment();
            newDialog.setArguments(arguments);
            // Checked again just before show so a second dialog is never registered under the same
            // tag.
            if (manager.findFragmentByTag("document.chip.wa.ui.ChipReadingDialogFragment") == null) {
                newDialog.show(manager, "document.chip.wa.ui.ChipReadingDialogFragment");
            }
        }
        else {
            dialog.updateView(state);
        }
    }
    
    /**
     * The multi-window flag is read again on every start, so a split-screen change made while the
     * fragment was stopped is picked up when it returns.
     */
    @Override
    public final void onStart() {
        super.onStart();
        boolean inMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        this.presenter.setMultiWindow(inMultiWindow);
    }
    
    /**
     * Expects state.request (the error) to be set, because its type is read without a null check. Error types at
     * ordinals 10 to 12 take the light path: the error is cleared, the checkers are reset and the
     * screen is redrawn. Every other type resets the whole state and posts a retry.
     */
    @Override
    public final void onError(ChipReadError result) {
        ReadingFlowController presenter = this.presenter;
        FlowState2 state = presenter.reader.storage.config.state;
        ErrorCode type = state.request.errorType;
        if (type != null) {
            // These cases follow ErrorCode declaration order. Reordering that enum changes which
            // errors skip the full reset.
            switch (type.ordinal()) {
                case 10:
                case 11:
                case 12:
                    // The error is cleared before refreshState and handleState run, so both see
                    // the state without it. No retry is posted on this path.
                    state.request = null;
                    presenter.reader.documentStateChecker.refreshState();
                    presenter.reader.flowStateHandler.handleState();
                    presenter.updateReadState(state);
                    return;
                default:
                    break;
            }
        }
        // The full path clears both the flow state and the repository state before redrawing. It
        // then posts flowStarter.start on the UI executor, so the read restarts after the redraw.
        state.reset();
        presenter.reader.repositoryHolder.repository.state.reset();
        presenter.updateReadState(state);
        AppScope uiExecutor = presenter.uiExecutor;
        VoidCallback retryTask = presenter.reader.flowStarter::start;
        ((HandlerThreadRunner) uiExecutor).onStart(retryTask);
    }
    
    /**
     * Binds the header, card and progress views onto the host and wires their listeners. When getView()
     * yields null these fields stay unset.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ReadingFlowController presenter = this.presenter;
        // The NFC flag is read before the views are bound and later handed to SetFlagTask.
        boolean nfcEnabled = safetyHelper.isNfcEnabled();
        ChipIdentificationFragment host = (ChipIdentificationFragment) presenter.host;
        View root = host.getView();
        if (root != null) {
            (host.headerView = (ChipHeaderView) root.findViewById(ViewIds.chip_header)).setBackButtonListener(new BackButtonListener(host));
            (host.cardView = (ChipMyNumberCardView) root.findViewById(ViewIds.chip_my_number_card)).setNextButtonListener(new NextInfoClickListener(host));
            host.cardView.setPinForgotButtonListener(new ShowDialogClickListener(host));
            host.cardView.setOnViewUpdatedListener(new CardViewCallback(host));
            host.progressOverlay = (ProgressOverlayView) root.findViewById(ViewIds.progress_overlay);
        }
        // The screen is redrawn from the current flow state whether or not the views were found.
        presenter.updateReadState(presenter.reader.storage.config.state);
        // A null bundle means first creation rather than a restore, so SetFlagTask is posted once
        // and not again after a configuration change.
        if (bundle == null) {
            AppScope uiExecutor = presenter.uiExecutor;
            SetFlagTask setFlagTask = new SetFlagTask(presenter, nfcEnabled);
            ((HandlerThreadRunner) uiExecutor).onStart(setFlagTask);
        }
    }
    
    /**
     * Only ordinal 1 marks the quit as requested and queues the cancel check. Any other choice leaves the
     * state as it is. Ordinals follow QuitDialogType declaration order.
     */
    @Override
    public final void onResult(QuitDialogType result) {
        ReadingFlowController presenter = this.presenter;
        FlowState2 state = presenter.reader.storage.config.state;
        if (result.ordinal() == 1) {
            state.enabled = true;
            presenter.scheduleCancelCheck();
        }
    }
    
    /**
     * The lambda runs only when FragmentUiHelper.showDialogOnUi calls it with the activity and
     * fragment manager.
     */
    public final void requestReadingDialog(ReadState2 state) {
        FragmentUiHelper.showDialogOnUi(this, (activity, manager)
        -> showReadingDialog(state, activity, manager));
    
        // getClass on presenter throws NullPointerException when presenter is null; its result is
        // discarded.
        this.presenter.getClass();
    }
    
    /**
     * Card, NFC and timeout errors all reach presenter.handleEvent unchanged.
     */
    @Override
    public final void onCardError(StatusCode error) {
        this.eventBus.getClass();
        this.presenter.handleEvent(error);
    }
    
    /**
     * Fills the shared ModelState with the final result. OK copies the card data with code
     * "SE00000" and logs "<prefix>a91". Any other status maps the error to a ResultStatus and code
     * and logs "<prefix>a99". Both paths finish by replacing the tracker's state.
     */
    @Override
    public final void onEvent(ResultCode status) {
        if (status == ResultCode.OK) {
            ReadingFlowController presenter = this.presenter;
            SuccessResultReporter reporter = presenter.reader.successReporter;
            FlowState2 state = reporter.tracker.state;
            ChipProfile card = state.profile;
            if (card == null) {
                // Missing card data falls back to ChipProfile.DEFAULT, so the copy below never reads
                // from null.
                card = ChipProfile.DEFAULT;
            }
            // resultHolder is the ModelState that onAttach stores in ServiceRegistry.instance and
            // passes to SuccessResultReporter.
            ModelState model = (ModelState) reporter.resultHolder;
            model.status = ResultStatus.SUCCESS;
            model.message = "SE00000";
            model.mode = state.getMyNumberType();
            model.name = card.name;
            model.address = card.address;
            model.birthDate = card.birthDate;
            model.gender = card.gender;
            model.count = card.count;
            model.issueInfo = card.issueInfo;
            model.callback = card.callback;
            MyNumberReadOutcome record = reporter.loaderSettings.state;
            // The ModelConfig flag is false when there is no record. Otherwise it is true only when
            // its kind is 11.
            model.config = record != null ? new ModelConfig(record.kind == 11) : new ModelConfig(false);
            MyNumberReadOutcome detailRecord = reporter.loaderSettings.state;
            // Without a record, info falls back to ModelState.defaultInfo. Otherwise part1 to
            // part6 are copied into ModelInfo in that order.
            model.info = detailRecord != null ? new ModelInfo(detailRecord.part1, detailRecord.part2, detailRecord.part3, detailRecord.part4, detailRecord.part5, detailRecord.part6) : ModelState.defaultInfo;
            model.sex = card.sex;
            model.lastName = card.lastName;
            model.firstName = card.firstName;
            CaptureCommand analytics = reporter.analytics;
            VerificationRequest request = reporter.request;
            // The success event carries an empty name/value pair. Its id is the letter from
            // Codes.toLetter for the request's native method, followed by "a91".
            NameValue2 params = new NameValue2(null, null);
            EventPayload event = new EventPayload("eventId", Codes.toLetter(request.toNativeMethod()).concat("a91"), params);
            ((AnalyticsLogger) analytics).logKpi(event);
            // Replacing the tracker's state with a fresh FlowState2 and cancelling the download
            // ends this read; the failure branch finishes the same way.
            ViewModelPair pair = presenter.reader.viewModelPair;
            StepStateTracker tracker = pair.model;
            tracker.getClass();
            tracker.state = new FlowState2();
            pair.state.cancelDownload();
        }
        else {
            ReadingFlowController presenter = this.presenter;
            StepContext eventListener = presenter.reader.eventListener;
            FlowState2 state = eventListener.tracker.state;
            ErrorResult2 error = state.request;
            ResultStatus resultType;
            String code;
            // A null request is reported as USER_CANCEL with "SE80001", and no error ordinal is
            // read.
            if (error == null) {
                resultType = ResultStatus.USER_CANCEL;
                code = "SE80001";
            }
            else {
                // Cases follow ErrorCode declaration order. Any type not listed maps to ERROR with
                // "SE90000".
                int ordinal = error.errorType.ordinal();
                switch (ordinal) {
                    case 3:
                        resultType = ResultStatus.IC_CHIP_NOT_AVAILABLE;
                        code = "SE22001";
                        break;
                    case 13:
                        resultType = ResultStatus.MAINTENANCE;
                        code = "SE10001";
                        break;
                    case 14:
                    case 26:
                        resultType = ResultStatus.MAINTENANCE;
                        code = "SE10002";
                        break;
                    case 15:
                        resultType = ResultStatus.PERMISSION_NOT_ALLOWED;
                        code = "SE10012";
                        break;
                    case 16:
                        resultType = ResultStatus.PERMISSION_NOT_ALLOWED;
                        code = "SE10011";
                        break;
                    case 17:
                        resultType = ResultStatus.SCREEN_TIMEOUT;
                        code = "SE10021";
                        break;
                    case 18:
                        resultType = ResultStatus.SESSION_TIMEOUT;
                        code = "SE10022";
                        break;
                    case 20:
                        resultType = ResultStatus.ERROR;
                        code = "SE90001";
                        break;
                    case 21:
                        resultType = ResultStatus.ERROR;
                        code = "SE94002";
                        break;
                    case 22:
                        resultType = ResultStatus.ERROR;
                        code = "SE94003";
                        break;
                    case 23:
                        resultType = ResultStatus.ERROR;
                        code = "SE94004";
                        break;
                    case 24:
                        resultType = ResultStatus.UNSUPPORTED_DEVICE_CAMERA;
                        code = "SE99999";
                        break;
                    case 25:
                        resultType = ResultStatus.ERROR;
                        code = "SE90006";
                        break;
                    case 27:
                        resultType = ResultStatus.ERROR;
                        code = "SE90003";
                        break;
                    case 28:
                    case 29:
                        resultType = ResultStatus.IC_CHIP_LOCKED;
                        code = "SE20001";
                        break;
                    case 36:
                        resultType = ResultStatus.ERROR;
                        code = "SE91018";
                        break;
                    case 37:
                        resultType = ResultStatus.IC_CHIP_EXPIRED;
                        // Ordinal 37 logs an extra "<prefix>a59" event with errorKpiCode "IC21205"
                        // before the "a99" event that every failure logs.
                        VerificationRequest expiredRequest = state.verificationRequest;
                        NameValue2 kpiParams = new NameValue2("errorKpiCode", "IC21205");
                        EventPayload kpiEvent = new EventPayload("eventId", Codes.toLetter(expiredRequest.toNativeMethod()).concat("a59"), kpiParams);
                        ((AnalyticsLogger) eventListener.analytics).logKpi(kpiEvent);
                        code = "SE21205";
                        break;
                    case 38:
                        resultType = ResultStatus.UNSUPPORTED_DEVICE_NFC;
                        code = "SE99998";
                        break;
                    case 47:
                        resultType = ResultStatus.ERROR;
                        // Ordinal 47 yields "SE91025" only for a MY_NUMBER_CARD. Any other
                        // document type gets the same "SE90000" as the default case.
                        DocumentType documentType = state.getMyNumberType();
                        if (documentType == DocumentType.MY_NUMBER_CARD) {
                            code = "SE91025";
                        }
                        else {
                            code = "SE90000";
                        }
                        break;
                    case 52:
                    case 59:
                        resultType = ResultStatus.ERROR;
                        code = "SE90004";
                        break;
                    case 60:
                        resultType = ResultStatus.ERROR;
                        code = "SE91021";
                        break;
                    case 61:
                        resultType = ResultStatus.IC_CHIP_FORGOT_PIN;
                        code = "SE24001";
                        break;
                    case 62:
                        resultType = ResultStatus.IC_CHIP_IDENTIFY_DENIED;
                        code = "SE25001";
                        break;
                    case 63:
                        resultType = ResultStatus.IC_CHIP_IDENTIFY_ERROR;
                        code = "SE25011";
                        break;
                    case 64:
                        resultType = ResultStatus.ERROR;
                        code = "SE91031";
                        break;
                    case 93:
                        resultType = ResultStatus.ERROR;
                        code = "SE91050";
                        break;
                    case 94:
                        resultType = ResultStatus.ERROR;
                        code = "SE91051";
                        break;
                    default:
                        resultType = ResultStatus.ERROR;
                        code = "SE90000";
                        break;
                }
            }
            // Every failure logs "<prefix>a99" with the chosen code. For example, ordinal 18 logs
            // errorCode "SE10022" and sets SESSION_TIMEOUT.
            CaptureCommand analytics = eventListener.analytics;
            VerificationRequest request = state.verificationRequest;
            NameValue2 params = new NameValue2("errorCode", code);
            EventPayload event = new EventPayload("eventId", Codes.toLetter(request.toNativeMethod()).concat("a99"), params);
            ((AnalyticsLogger) analytics).logKpi(event);
            // Every field is first reset to its default or null, so no card data from an earlier
            // success remains. Status and message are then overwritten with the mapped result.
            ModelState model = (ModelState) eventListener.resultHolder;
            model.status = ModelState.defaultStatus;
            model.message = "";
            model.mode = null;
            model.name = null;
            model.address = null;
            model.birthDate = null;
            model.gender = null;
            model.count = 0;
            model.issueInfo = null;
            model.callback = null;
            model.sex = null;
            model.lastName = null;
            model.firstName = null;
            model.config = ModelState.defaultConfig;
            model.info = ModelState.defaultInfo;
            model.previousName = null;
            model.zipCode = null;
            model.status = resultType;
            model.message = code;
            // The error's detail and message go into previousName and zipCode only when an error
            // exists; a user cancel leaves both null.
            if (error != null) {
                model.previousName = error.detail;
                model.zipCode = error.message;
            }
            ViewModelPair pair = presenter.reader.viewModelPair;
            StepStateTracker tracker = pair.model;
            tracker.getClass();
            tracker.state = new FlowState2();
            pair.state.cancelDownload();
        }
    }
    
    /**
     * Creates the BackPressHandler here, and onDestroy later calls remove() on this same instance.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        lifecycleObserver = new BackPressHandler(this);
        // Registering with the activity's OnBackPressedDispatcher lets BackPressHandler receive
        // back presses while this fragment's activity lives.
        requireActivity().getOnBackPressedDispatcher().addCallback(lifecycleObserver);
    }
    
    public final void hideReadingDialog() {
        // dismissReadingDialog fits the (activity, manager) callback directly, so no lambda is
        // needed here.
        FragmentUiHelper.showDialogOnUi(this, ChipIdentificationFragment::dismissReadingDialog);
    }
    
    /**
     * The recorded error is cleared before the activity is asked to finish with CANCEL on its UI
     * thread. The cast throws ClassCastException unless stateTracker is a
     * ChipIdentificationActivity.
     */
    @Override
    public final void onSuccess() {
        ReadingFlowController presenter = this.presenter;
        presenter.reader.storage.config.state.request = null;
        ChipObserver observer = presenter.stateTracker;
        ResultCode cancel = ResultCode.CANCEL;
        ChipIdentificationActivity activity = (ChipIdentificationActivity) observer;
        activity.getClass();
        activity.runOnUiThread(new ActivityStartTask(activity, cancel));
    }
    
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The whole graph is built only on the first attach. The host and observer binding below
        // runs on every attach.
        if (this.presenter == null) {
            // requireArguments throws IllegalStateException when the fragment has no arguments, so
            // the request bundle is mandatory.
            VerificationRequest request = BundleParser.fromBundle(requireArguments());
            Context applicationContext = context.getApplicationContext();
            Placeholder logger = new Placeholder();
            CaptureCommand apiFacade = ServiceLocator.getApiFacade();
            Context appContext = applicationContext.getApplicationContext();
            CaptureCommand flowApiFacade = ServiceLocator.getApiFacade();
            Placeholder flowLogger = new Placeholder();
            // Shared singletons are created on first use
            if (SharedRegistry.sharedInstance == null) {
                CaptureCommand registryApiFacade = ServiceLocator.getApiFacade();
                SharedRegistry.sharedInstance = new StepStateTracker(registryApiFacade);
            }
            StepStateTracker tracker = SharedRegistry.sharedInstance;
            if (GlobalHolder5.instance == null) {
                GlobalHolder5.instance = new ValueHolder();
            }
            ValueHolder valueHolder = GlobalHolder5.instance;
            ConfigSource sharedHolder = ConfigSourceHolder.getInstance();
            ChipRequestFactory requestFactory = ChipRequestFactoryHolder.getInstance(appContext);
            if (ServiceRegistry.instance == null) {
                ServiceRegistry.instance = new ModelState();
            }
            ModelState modelState = ServiceRegistry.instance;
            if (GlobalHolder2.instance == null) {
                GlobalHolder2.instance = new BufferHolder();
            }
            BufferHolder loaderSettings = GlobalHolder2.instance;
            // LockHolder and ScanSession are new for each build. The tracker, ValueHolder,
            // ModelState and BufferHolder come from static holders and are shared process-wide.
            LockHolder lockHolder = new LockHolder();
            AppScope networkScope = ExecutorRegistry.getNetworkMain(3);
            AppScope chipScope = ExecutorRegistry.getChipProcessor();
            ScanSession session = new ScanSession();
            VideoDownloader downloader = CardReaderProvider.getReader(appContext);
            ConfigHolder4 config = InstanceHolder2.getInstance();
            // Almost every component takes the same tracker, so they all read and write one flow
            // state. Those that issue requests also get the session, the request factory, and the
            // network and chip executors.
            VerificationTask verificationTask = new VerificationTask(request, session, tracker, config, false);
            StateStepper stateStepper = new StateStepper(tracker, downloader);
            ConfigHolder8 storage = new ConfigHolder8(tracker);
            ViewModelPair viewModelPair = new ViewModelPair(tracker, downloader);
            DocumentStateChecker documentStateChecker = new DocumentStateChecker(tracker);
            ChipFlowHolder chipFlowHolder = new ChipFlowHolder(valueHolder, tracker);
            DataHolder dataHolder = new DataHolder(tracker);
            ErrorStateSetter errorStateSetter = new ErrorStateSetter(tracker);
            RepositoryHolder2 repositoryHolder = new RepositoryHolder2(tracker);
            FlowStarter flowStarter = new FlowStarter(request, session, tracker, sharedHolder, requestFactory, networkScope, chipScope);
            StepContext eventListener = new StepContext(flowApiFacade, tracker, modelState);
            SuccessResultReporter successReporter = new SuccessResultReporter(request, flowApiFacade, tracker, modelState, loaderSettings);
            RequestPipeline requestPipeline = new RequestPipeline(flowApiFacade, session, valueHolder, tracker, requestFactory, networkScope, chipScope);
            FlowStateHandler flowStateHandler = new FlowStateHandler(tracker);
            ImageLoadRequest imageLoadRequest = new ImageLoadRequest(session, networkScope, chipScope, requestFactory, loaderSettings, tracker);
            StateTrackerHolder stateTrackerHolder = new StateTrackerHolder(tracker);
            FlowController flowController = new FlowController(flowLogger, flowApiFacade, session, networkScope, chipScope, tracker, valueHolder, requestFactory);
            SessionConfig sessionConfig = new SessionConfig(lockHolder, tracker);
            ServiceHolder6 serviceHolder = new ServiceHolder6(tracker);
            ComponentGraph graph = new ComponentGraph(session, verificationTask, stateStepper, storage, viewModelPair, documentStateChecker, chipFlowHolder, dataHolder, errorStateSetter, repositoryHolder, flowStarter, eventListener, successReporter, requestPipeline, flowStateHandler, imageLoadRequest, stateTrackerHolder, flowController, sessionConfig, serviceHolder);
            this.presenter = new ReadingFlowController(logger, apiFacade, graph);
        }
        
        FragmentActivity activity = getActivity();
        // With no activity, nothing is bound and safetyHelper stays unset.
        if (activity != null) {
            if (activity instanceof ChipObserver) {
                safetyHelper = ITrustProvider.createITrust(activity, this);
                ReadingFlowController presenter = this.presenter;
                ChipObserver observer = (ChipObserver) activity;
                presenter.host = this;
                presenter.stateTracker = observer;
            } else {
                // When the activity is not a ChipObserver, it logs "OnAttachError", records an
                // UNEXPECTED error with -1, and routes the screen from the flow state. host,
                // stateTracker and safetyHelper are left unassigned.
                ReadingFlowController presenter = this.presenter;
                presenter.logger.getClass();
                ((AnalyticsLogger) presenter.eventSink).logWithValue("OnAttachError", "");
                presenter.reader.tracker.setError(ErrorCode.UNEXPECTED, -1);
                presenter.routeScreen(presenter.reader.storage.config.state);
            }
        }
    }
    
    /**
     * Same routing as onCardError.
     */
    @Override
    public final void onNfcError(StatusCode error) {
        this.eventBus.getClass();
        this.presenter.handleEvent(error);
    }
    
    /**
     * Takes the same light path as onError's ordinals 10 to 12: clear the error, refresh the
     * checkers and redraw, with no retry posted.
     */
    @Override
    public final void onFinished() {
        ReadingFlowController presenter = this.presenter;
        ComponentGraph reader = presenter.reader;
        FlowState2 state = reader.storage.config.state;
        state.request = null;
        reader.documentStateChecker.refreshState();
        presenter.reader.flowStateHandler.handleState();
        presenter.updateReadState(state);
    }
    
    /**
     * Posts to the activity's UI thread, and does nothing when getActivity() yields null.
     */
    public final void hideProgressOnUiThread() {
        Runnable runnable = this::hideProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
    
    /**
     * Touches the view directly, so it must run on the UI thread after onViewCreated has bound
     * progressOverlay.
     */
    public final void hideProgress() {
        this.progressOverlay.setVisibility(View.GONE);
    }
    
    public final void showProgress() {
        this.progressOverlay.setVisibility(View.VISIBLE);
    }
    
    /**
     * The dialog always reports MULTI_WINDOW_UNSUPPORTED and is built inside the UI callback.
     */
    public final void showMultiWindowDialog() {
        MultiWindowState state = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, manager)
        -> MultiWindowErrorDialogFragment.newInstance(state).showDialog(manager));
    
    }
    
    /**
     * Mirrors hideProgressOnUiThread, and is skipped when getActivity() yields null.
     */
    public final void showProgressOnUiThread() {
        Runnable runnable = this::showProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.chip_identification, group, false);
    }
    
    /**
     * Reads the status code but routes the error like onCardError.
     */
    @Override
    public final void onTimeout(StatusCode error) {
        Placeholder eventBus = this.eventBus;
        int errorCode = error.code;
        eventBus.getClass();
        this.presenter.handleEvent(error);
    }
    
    /**
     * Expects onActivityCreated to have run, since lifecycleObserver is only assigned there. remove() runs before
     * super.
     */
    @Override
    public final void onDestroy() {
        this.lifecycleObserver.remove();
        super.onDestroy();
    }
    
    @Override
    public final void onCancel() {
        this.presenter.getClass();
    }
    
    /**
     * Finishes with CANCEL like onSuccess, but leaves any recorded error in place.
     */
    @Override
    public final void onComplete() {
        ChipObserver observer = this.presenter.stateTracker;
        ResultCode cancel = ResultCode.CANCEL;
        ChipIdentificationActivity activity = (ChipIdentificationActivity) observer;
        activity.getClass();
        activity.runOnUiThread(new ActivityStartTask(activity, cancel));
    }
    
    /**
     * Only ordinal 0 records MULTI_WINDOW_UNSUPPORTED with -1 and finishes the activity with
     * CANCEL. Other ordinals leave the state unchanged. Ordinals follow MultiWindowState
     * declaration order.
     */
    @Override
    public final void onResult(MultiWindowState state) {
        ReadingFlowController presenter = this.presenter;
        presenter.getClass();
        if (state.ordinal() == 0) {
            presenter.reader.tracker.setError(ErrorCode.MULTI_WINDOW_UNSUPPORTED, -1);
            ChipObserver observer = presenter.stateTracker;
            ResultCode cancel = ResultCode.CANCEL;
            ChipIdentificationActivity activity = (ChipIdentificationActivity) observer;
            activity.getClass();
            activity.runOnUiThread(new ActivityStartTask(activity, cancel));
        }
    }
    
    @Override
    public final void onFailure(StatusCode error) {
        this.eventBus.getClass();
    }
    
    /**
     * Reinstates the default uncaught-exception handler that was captured when the presenter's
     * host was constructed, then calls ExecutorRegistry.clearExceptionHandlers(3). The cast
     * expects presenter.host to have been set to this fragment by onAttach.
     */
    @Override
    public final void onStop() {
        super.onStop();
        ReadingFlowController presenter = this.presenter;
        presenter.logger.getClass();
        ChipIdentificationFragment host = (ChipIdentificationFragment) presenter.host;
        host.eventBus.getClass();
        Thread.UncaughtExceptionHandler handler = host.defaultExceptionHandler;
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        ExecutorRegistry.clearExceptionHandlers(3);
    }
}
