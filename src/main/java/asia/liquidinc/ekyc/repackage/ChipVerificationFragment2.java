/*
 * Fragment that drives the chip-reading screen through a CardReadPresenter, serving as that
 * presenter's navigator and as the receiver for the confirm and multi-window dialogs. onAttach
 * creates the presenter if needed and, for a Tag3 activity, builds the ScreenCallbacks controller
 * and links presenter, navigator and host; onViewCreated then binds the views and, on first
 * creation only, starts a DocumentVerifyTask on the presenter's dispatcher. Most callbacks hand
 * their view work to the activity with runOnUiThread and drop it when the fragment has no
 * activity. Several paths close the screen by running ChipVerificationRunnable on
 * ChipVerificationActivity with ResultCode.CANCEL, and onReset and onReleased swap the default
 * uncaught-exception handler in and out.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipHeaderView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipDriverLicenseView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipMyNumberCardView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipPermanentView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipResidenceCardView;

import java.io.Serializable;


import app.ekyc3.AppComponentFactory;
import app.ekyc3.CardReadListener;
import app.ekyc3.CardReadPresenter;
import app.ekyc3.CardSubmitAction;
import app.ekyc3.CardSubmitFallback;
import app.ekyc3.CardType;
import app.ekyc3.ChipBackHandler;
import app.ekyc3.ChipGuideStep;
import app.ekyc3.ChipGuideStep2;
import app.ekyc3.ChipGuidelineRunner;
import app.ekyc3.ChipReadError;
import app.ekyc3.BaseRequest;
import app.ekyc3.ChipReadingStep;
import app.ekyc3.ChipResultHandler;
import app.ekyc3.ChipResultListener;
import app.ekyc3.ServiceLocator4;
import app.ekyc3.ChipStepInfo;
import app.ekyc3.ChipVerificationRunnable;
import app.ekyc3.ClickHandler;
import app.ekyc3.Completable;
import app.ekyc3.CrashHandler3;
import app.ekyc3.DialogLauncher5;
import app.ekyc3.ErrorTypeDialogShower;
import app.ekyc3.DocumentInfo;
import app.ekyc3.DocumentRequest;
import app.ekyc3.DocumentType;
import app.ekyc3.DocumentVerifyTask;
import app.ekyc3.ErrorCode;
import app.ekyc3.ErrorHandlingTask;
import app.ekyc3.ErrorType2;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.EventPoster;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FinishCallback;
import app.ekyc3.FlowRunnable;
import app.ekyc3.FragmentClickListener;
import app.ekyc3.AppScope;
import app.ekyc3.HostHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.ImageConverter;
import app.ekyc3.KycViewCallbacks;
import app.ekyc3.LaunchFragmentOpener;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.Placeholder;
import app.ekyc3.QuitDialogShower;
import app.ekyc3.QuitDialogType;
import app.ekyc3.ReadState;
import app.ekyc3.RequestMapper;
import app.ekyc3.ResidenceCardListener;
import app.ekyc3.ResponseHandler;
import app.ekyc3.ResultCode;
import app.ekyc3.ChipConfirmDialogListener;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.ResultPoster;
import app.ekyc3.ResultReceiver;
import app.ekyc3.ScreenCallbacks;
import app.ekyc3.ScreenStep;
import app.ekyc3.SessionStateMachine;
import app.ekyc3.SettingsBridge;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.ShowChipCardTask;
import app.ekyc3.ShowChipStateTask;
import app.ekyc3.SubmitCallback;
import app.ekyc3.Tag3;
import app.ekyc3.HandlerThreadRunner;

/**
 * Implements ChipConfirmDialogListener and MultiWindowErrorDialogListener so confirm and multi-window dialogs shown from it
 * can report back.
 */
public class ChipVerificationFragment2 extends Fragment implements KycViewCallbacks, ChipResultListener, FinishCallback, ChipConfirmDialogListener, CardReadListener, Completable, MultiWindowErrorDialogListener {
    public static final int NO_FLAGS = 0;
    public final Placeholder logger = HttpClientFactory.createClient();
    /**
     * Captured when the fragment is constructed, before onReset replaces the global handler, so
     * onReleased can put the earlier one back.
     */
    public final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Created in onAttach unless already set; nearly every callback below dereferences it without
     * a null check.
     */
    public CardReadPresenter presenter;
    /**
     * Back-press callback registered in onActivityCreated and removed in onDestroy.
     */
    public ChipBackHandler lifecycleObserver;
    /**
     * One listener per document type; onFailure picks which one receives the submit
     * result.
     */
    public final ChipResultHandler captureRetryListener = new ChipResultHandler(this);
    public final ResultReceiver captureStartListener = new ResultReceiver(this);
    public final ResponseHandler quitListener = new ResponseHandler(this);
    public final SubmitCallback captureErrorListener = new SubmitCallback(this);
    /**
     * Built in onAttach only when the activity is a Tag3; onFailure and onProgress read it, so
     * they rely on that path having run.
     */
    public ScreenCallbacks chipController;
    /**
     * This and the four view fields below are bound in setUpViews and stay null until it finds the
     * content view.
     */
    public ChipHeaderView headerView;
    public ExtraneousChipDriverLicenseView driverLicenseView;
    public ExtraneousChipMyNumberCardView myNumberCardView;
    public ExtraneousChipResidenceCardView residenceCardView;
    public ExtraneousChipPermanentView permanentView;

    @Override
    public final void onStart() {
        super.onStart();
        // Checked on every start so the presenter always knows the current window mode when the
        // screen becomes visible again.
        boolean multiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        presenter.onWindowModeChanged(multiWindow);
    }

    @Override
    public final void onVerificationResult(ErrorType2 errorType) {
        FragmentUiHelper.showDialogOnUi(this, new ErrorTypeDialogShower(errorType));
        presenter.getClass();
    }

    @Override
    public final void onError(ChipReadError error) {
        // A read error is answered by asking the presenter for a retry rather than by showing
        // anything here.
        presenter.onRetryRequested();
    }

    @Override
    public final void onRetry() {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        // getInt returns 0 for a missing key, so absent arguments read as document type 0 and
        // verification method 0.
        int documentType = arguments.getInt("liquid_document_type");
        int verificationMethod = arguments.getInt("verification_method");
        // getSerializable returns null when the key is absent, and that null is passed straight on
        // to DocumentVerifyTask.
        DocumentRequest extraneousChipData =
                (DocumentRequest) arguments.getSerializable("extraneous_chip_data");

        CardReadPresenter presenter = this.presenter;
        // After onAttach's Tag3 path, navigator is this fragment, so this call runs setUpViews
        // below before guidance is refreshed from the session state.
        presenter.navigator.setUpViews();
        presenter.updateGuidance(presenter.hub.analytics.holder.state);

        // Only on first creation: when the fragment is restored with saved state, the verification
        // task is not started again.
        if (savedInstanceState == null) {
            AppScope dispatcher = presenter.dispatcher;
            DocumentVerifyTask verifyTask = new DocumentVerifyTask(presenter, documentType, verificationMethod, extraneousChipData, true);
            ((HandlerThreadRunner) dispatcher).onStart(verifyTask);
        }
    }

    @Override
    public final void onFailure(DocumentInfo info) {
        DocumentType documentType = info.document;
        // Ordinals 0, 1, 2 and 19 each start a submit action with a matching listener; for
        // example, 19 starts a CardSubmitFallback like 2 but with captureErrorListener instead of
        // quitListener, and any other type starts nothing.
        switch (documentType.ordinal()){
            case 0:
                chipController.host.onStart(new CardSubmitAction(chipController, captureRetryListener));
                break;
            case 1:
                chipController.host.onStart(new ErrorHandlingTask(chipController, captureStartListener));
                break;
            case 2:
                chipController.host.onStart(new CardSubmitFallback(chipController, quitListener));
                break;
            case 19:
                chipController.host.onStart(new CardSubmitFallback(chipController, captureErrorListener));
                break;
            default:
                documentType.toString();
                logger.getClass();
                break;
        }
    }

    @Override
    public final void onCancel3() {
    }

    @Override
    public final void onResult(QuitDialogType dialogType) {
        CardReadPresenter presenter = this.presenter;
        // The same session object is reached this way in onFinished, onSuccess and onFinished2, so
        // changes made here are visible there.
        SessionStateMachine session = presenter.hub.analytics.holder.state;
        // Only the first dialog type (ordinal 0) acts, marking the session as having a result and
        // requesting a refresh; every other type is ignored.
        switch (dialogType.ordinal()){
            case 0:
                session.hasResult = true;
                presenter.requestRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStateChanged(ChipGuideStep2 guideline) {
        ChipGuidelineRunner messageCallback = new ChipGuidelineRunner(this, guideline);
        Activity mActivity = getActivity();
        // getActivity returns null once the fragment is detached; the update is then dropped
        // rather than queued, the same pattern used by the other UI posts here.
        if (mActivity != null) {
            mActivity.runOnUiThread(messageCallback);
        }
    }

    /**
     * Touches views directly, so it must run on the main thread; showHeaderOnUi is the path that
     * posts it there.
     */
    public final void showChipHeader(ScreenStep cardGuide) {
        this.headerView.setVisibility(View.VISIBLE);
        ChipHeaderView headerView = this.headerView;
        headerView.titleView.setText(cardGuide.messageResId);
        headerView.divider.setVisibility(View.GONE);
        headerView.backButton.setEnabled(true);
    }

    @Override
    public final void onDocumentRead(ReadState readState) {
        presenter.getClass();
    }

    public final void showHeaderOnUi(ScreenStep cardGuide) {
        Runnable r = () -> showChipHeader(cardGuide);
        Activity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    /**
     * Runs on the UI thread when reached through onFrame; the header calls still go through
     * runOnUiThread, which runs them at once when already on that thread.
     */
    public final void showViewState(ChipGuideStep step) {
        // Only the capture-guideline step shows the header, titled from its cardGuide; every other
        // step hides it.
        if (step == ChipGuideStep.CHIP_CAPTURE_GUIDELINE) {
            showHeaderOnUi(step.cardGuide);
        } else {
            hideHeader();
        }

        // The permanent view is made visible for every step and then given the step to render.
        permanentView.setVisibility(View.VISIBLE);
        permanentView.applyStep(step);
    }

    public final void hideHeader() {
        // INVISIBLE rather than GONE keeps the header's space in the layout, so the content below
        // does not shift.
        Runnable r = () -> headerView.setVisibility(View.INVISIBLE);
        Activity mActivity = this.getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    @Override
    public final void onResult(ResultCode result) {
        // The state is always reset last; OK first fills the success result, any other result the
        // error result.
        if (result == ResultCode.OK) {
            CardReadPresenter presenter = this.presenter;
            presenter.hub.resultEventBuilder.buildResult();
            presenter.hub.stateResetter.reset();
        } else {
            CardReadPresenter presenter = this.presenter;
            presenter.hub.errorApplier.applyError();
            presenter.hub.stateResetter.reset();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added without a lifecycle owner, so the dispatcher never removes it on its own;
        // onDestroy removes it explicitly.
        lifecycleObserver = new ChipBackHandler(this);
        this.requireActivity().getOnBackPressedDispatcher().addCallback(lifecycleObserver);
    }

    @Override
    public final void onFrame(ChipGuideStep step) {
        Runnable r = () -> showViewState(step);
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    @Override
    public final void onFinished2() {
        logger.getClass();
        CardReadPresenter presenter = this.presenter;
        if (presenter.hub.analytics.holder.state.phase == 1) {
            presenter.refreshUi();
        }
    }

    @Override
    public final void onSuccess() {
        CardReadPresenter presenter = this.presenter;
        // onSuccess clears primaryHandler before closing the screen with CANCEL; onComplete
        // performs the same close without clearing it.
        presenter.hub.analytics.holder.state.primaryHandler = null;
        Tag3 mainActivity = presenter.host;
        ResultCode result = ResultCode.CANCEL;
        // The cast assumes presenter.host, set from the activity in onAttach, is a
        // ChipVerificationActivity.
        ChipVerificationActivity activity = (ChipVerificationActivity) mainActivity;
        activity.getClass();
        activity.runOnUiThread(new ChipVerificationRunnable(activity, result));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A presenter that already exists is kept, so attaching again reuses the same instance.
        if(this.presenter == null) {
            this.presenter = AppComponentFactory.create(context);
        }
        Context currentActivity = getActivity();
        if(currentActivity != null) {
            // Only a Tag3 activity gets a controller and is linked as host; otherwise the
            // presenter is told through onAttachError and chipController stays null.
            if(currentActivity instanceof Tag3) {
                // Uses registry index 3, the same index onReset and onReleased install and clear
                // exception handlers on.
                AppScope dispatcher = ExecutorRegistry.getNetworkMain(3);
                Context appContext = currentActivity.getApplicationContext().getApplicationContext();
                ImageConverter imageConverter = new ImageConverter(appContext);
                RequestMapper requestAdapter = new RequestMapper(imageConverter);
                currentActivity.getPackageManager();
                ConfigSourceHolder.getInstance();
                Placeholder secureStorage = new Placeholder();
                chipController = new ScreenCallbacks(dispatcher, requestAdapter, secureStorage);

                CardReadPresenter presenter = this.presenter;
                Tag3 mainActivity = (Tag3) currentActivity;
                // From here the presenter calls back into this fragment as navigator, which
                // onViewCreated and onStop depend on.
                presenter.navigator = this;
                presenter.host = mainActivity;
            } else {
                this.presenter.onAttachError();
            }

        }
    }

    @Override
    public final void onFinished() {
        CardReadPresenter presenter = this.presenter;
        ServiceLocator4 hub = presenter.hub;
        SessionStateMachine session = hub.analytics.holder.state;
        session.primaryHandler = null;
        hub.resultApplier.applyResult();
        presenter.hub.chipStepGuard.updateBusyFlags();
        presenter.updateGuidance(session);
    }

    @Override
    public final void onReadingStarted() {
    }

    @Override
    public final void onReleased() {
        logger.getClass();
        // Restores the handler saved at construction; if that was null, whatever onReset installed
        // stays the process default.
        Thread.UncaughtExceptionHandler defaultHandler = defaultExceptionHandler;
        if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        ExecutorRegistry.clearExceptionHandlers(3);
    }

    @Override
    public final void setUpViews() {
        View content = getView();
        // With no view yet, or after it has been destroyed, nothing is bound and the view fields
        // keep their previous values.
        if (content == null) {
            return;
        }
        headerView = content.findViewById(ViewIds.chipHeader);
        headerView.setBackButtonListener(new ClickHandler(this));
        driverLicenseView = content.findViewById(ViewIds.extraneousChipDriverLicense);
        driverLicenseView.setOnViewUpdatedListener(new SettingsBridge(this));
        myNumberCardView = content.findViewById(ViewIds.extraneousChipMyNumberCard);
        myNumberCardView.setOnViewUpdatedListener(new HostHolder(this));
        residenceCardView = content.findViewById(ViewIds.extraneousChipResidenceCard);
        residenceCardView.setNextButtonListener(new FragmentClickListener(this));
        residenceCardView.setOnViewUpdatedListener(new ResidenceCardListener(this));
        permanentView = content.findViewById(ViewIds.extraneousChipPermanent);
        // The next button posts the permanent view's current next info through postSafely, and
        // each view update passes the new guide step to the presenter.
        permanentView.setNextButtonListener(v -> presenter.postSafely(permanentView.getNextInfo()));
        permanentView.setOnViewUpdatedListener(guideStep -> presenter.onCertificateStepChanged(guideStep));
    }

    @Override
    public final void onBack() {
        QuitDialogType dialogType = QuitDialogType.QUIT_VERIFY_CHIP;
        FragmentUiHelper.showDialogOnUi(this, new QuitDialogShower());
    }

    @Override
    public final void onNext() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.chipVerificationFragment, container, false);
    }

    @Override
    public final void onClose() {
        MultiWindowState multiWindowError = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        // The dialog's positive button calls onResult(MultiWindowState) on the listener that
        // ChildFragmentFinder locates for it.
        FragmentUiHelper.showDialogOnUi(this, (activity, fm) -> {
            MultiWindowErrorDialogFragment.newInstance(multiWindowError).showDialog(fm);
        });
    }

    @Override
    public final void onDestroy() {
        // lifecycleObserver is assigned in onActivityCreated, so this assumes that callback has
        // run.
        lifecycleObserver.remove();
        super.onDestroy();
    }

    @Override
    public final void onCancel() {
        presenter.getClass();
    }

    @Override
    public final void onReset() {
        logger.getClass();
        // CrashHandler3 becomes both the process-wide default handler and the handler for registry
        // index 3 until onReleased resets them.
        CrashHandler3 preHandler = new CrashHandler3(this);
        Thread.setDefaultUncaughtExceptionHandler(preHandler);
        ExecutorRegistry.setExceptionHandler(3, preHandler);
    }

    @Override
    public final void onCancel2() {
        presenter.getClass();
    }

    @Override
    public final void onComplete() {
        Tag3 mainActivity = presenter.host;
        ResultCode result = ResultCode.CANCEL;
        ChipVerificationActivity activity = (ChipVerificationActivity) mainActivity;
        activity.getClass();
        activity.runOnUiThread(new ChipVerificationRunnable(activity, result));
    }

    @Override
    public final void onSelect(CardType cardType) {
        FragmentUiHelper.showDialogOnUi(this, new LaunchFragmentOpener(cardType));
        presenter.getClass();
    }

    @Override
    public final void onResult(MultiWindowState errorType) {
        CardReadPresenter presenter = this.presenter;
        presenter.getClass();
        // Only ordinal 0 acts, reporting the error before closing the activity with CANCEL; other
        // states leave the screen open.
        switch (errorType.ordinal()){
            case 0:
                presenter.hub.network.report(ErrorCode.MULTI_WINDOW_UNSUPPORTED, -1);
                Tag3 mainActivity = presenter.host;
                ResultCode result = ResultCode.CANCEL;
                ChipVerificationActivity activity = (ChipVerificationActivity) mainActivity;
                activity.getClass();
                activity.runOnUiThread(new ChipVerificationRunnable(activity, result));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onOptions(ChipStepInfo info) {
        Runnable showCardGuideTask = new ShowChipCardTask(this, info);
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(showCardGuideTask);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        CardReadPresenter presenter = this.presenter;
        presenter.analytics.getClass();
        // navigator is this fragment after onAttach, so every stop runs onReleased and restores
        // the saved default exception handler.
        presenter.navigator.onReleased();
    }

    @Override
    public final void onAction(ChipReadingStep step) {
        ShowChipStateTask messageCallback = new ShowChipStateTask(this, step);
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(messageCallback);
        }
    }

    @Override
    public final void onEvent(ChipReadError readError) {
        FragmentUiHelper.showDialogDelayed(this, new DialogLauncher5(readError));
        presenter.getClass();
    }

    @Override
    public final void onProgress(int num) {
        Bundle bundle = requireArguments();

        // The chip data is re-read from the arguments on each call and handed to the controller as
        // its callback before the flow runnable is posted.
        Serializable data = bundle.getSerializable("extraneous_chip_data");
        DocumentRequest extraneousChipData = (DocumentRequest) data;
        ScreenCallbacks chipController = this.chipController;
        chipController.sessionSource.getClass();
        chipController.callback = extraneousChipData;

        Runnable showChipState = new FlowRunnable(this);
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(showChipState);
        }
    }

    /**
     * Posts ResultPoster to the UI thread at once and EventPoster after a delay; each post is
     * skipped if the fragment has no activity at that moment.
     */
    public static void notifyWithDelay(ChipVerificationFragment2 fragment, BaseRequest event) {
        fragment.getClass();
        ResultPoster messageRunnable = new ResultPoster(fragment, event);
        Activity mActivity = fragment.getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(messageRunnable);
        }

        // The follow-up is posted one second later on the main looper
        EventPoster notifyFinishTask = new EventPoster(fragment);
        Context context = fragment.getActivity();
        if (context != null) {
            // getMainLooper ties the Handler to the UI thread whichever thread calls this.
            new Handler(context.getMainLooper()).postDelayed(notifyFinishTask, 1000);
        }
    }

}
