/*
 * Hosts the chip-reading verification screen by joining a CardReadPresenter and an
 * NfcPinController, which onAttach creates and links to this fragment and its Tag3 host activity.
 * Lifecycle callbacks turn the card service's foreground dispatch on and off, register a
 * back-press callback, and start a DocumentVerifyTask when the fragment is first created. Most
 * callbacks wrap their work in a task and post it with runOnUiThread or
 * FragmentUiHelper.showDialogOnUi, skipping it when no activity is attached.
 * onFailure(DocumentInfo) submits a password to the card and starts the read task for the document
 * type. onReset and onReleased swap the process-wide uncaught exception handler and later restore
 * it.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipHeaderView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberCardView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipPermanentView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipResidenceCardView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;

import card.PinKind;


import app.ekyc3.ActivityTaskRunner;
import app.ekyc3.AppComponentFactory;
import app.ekyc3.AppScope;
import app.ekyc3.CancelBackHandler;
import app.ekyc3.CardReadListener;
import app.ekyc3.CardReadPresenter;
import app.ekyc3.CardType;
import app.ekyc3.ChipCallbackAdapter;
import app.ekyc3.ChipErrorMapper;
import app.ekyc3.ChipStepInfo;
import app.ekyc3.ShowStateRunnable;
import app.ekyc3.ErrorCode;
import app.ekyc3.ChipGuideStep;
import app.ekyc3.ChipReadCommand;
import app.ekyc3.BaseRequest;
import app.ekyc3.ChipResultListener;
import app.ekyc3.ChipResultListener2;
import app.ekyc3.ChipGuideStep2;
import app.ekyc3.ChipInfoUpdater;
import app.ekyc3.ChipTaskCallback;
import app.ekyc3.ChipReadingStep;
import app.ekyc3.UpdateChipStateTask;
import app.ekyc3.ChipVerificationRunnable;
import app.ekyc3.Completable;
import app.ekyc3.DocumentInfo;
import app.ekyc3.DocumentType;
import app.ekyc3.DocumentVerifyTask;
import app.ekyc3.ErrorCodeMapper;
import app.ekyc3.ErrorListener;
import app.ekyc3.ErrorType2;
import app.ekyc3.FinishCallback;
import app.ekyc3.FragmentLauncherByType;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.FrameDispatchTask;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.HeaderUpdateRunnable;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.ITrustProvider;
import app.ekyc3.KycViewCallbacks;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.NextButtonClickListener;
import app.ekyc3.MyNumberNextClickListener;
import app.ekyc3.NextClickListener;
import app.ekyc3.ResidenceCardNextClickListener;
import app.ekyc3.NfcPinController;
import app.ekyc3.DialogLauncher5;
import app.ekyc3.ChipReadError;
import app.ekyc3.Placeholder;
import app.ekyc3.PresenterOpener;
import app.ekyc3.ProgressCounter;
import app.ekyc3.ProxyWrapper;
import app.ekyc3.QueryTask;
import app.ekyc3.QuitDialogPresenter;
import app.ekyc3.QuitDialogType;
import app.ekyc3.ReadState;
import app.ekyc3.ReaderHolder;
import app.ekyc3.RequestTask;
import app.ekyc3.ResultCode;
import app.ekyc3.ChipConfirmDialogListener;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.PersonalInfoReadListener;
import app.ekyc3.BasicInfoReadListener;
import app.ekyc3.ServiceAdapter;
import app.ekyc3.ServiceHolder5;
import app.ekyc3.ProgressCounterHolder;
import app.ekyc3.SessionRepository;
import app.ekyc3.SessionStateMachine;
import app.ekyc3.StatusCode;
import app.ekyc3.StepCallbacks;
import app.ekyc3.Tag3;
import app.ekyc3.Tag4;
import app.ekyc3.UncaughtExceptionReporter;
import app.ekyc3.ViewListener;

public class ChipVerificationFragment extends Fragment implements KycViewCallbacks, ChipResultListener, Tag4, ErrorListener, ViewListener, FinishCallback, ChipConfirmDialogListener, CardReadListener, Completable, MultiWindowErrorDialogListener {
    public static final int DEFAULT_STATE = 0;
    public final Placeholder logger = HttpClientFactory.createClient();
    /**
     * Captured at construction so onReleased can put back whatever onReset replaced.
     */
    public final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Created in onAttach only when the host implements Tag3; the NFC and PIN methods below use it
     * without a null check, so they depend on that attach having happened.
     */
    public NfcPinController chipController;
    /**
     * Created through AppComponentFactory on the first attach only, so a reattached fragment keeps
     * the same presenter; onAttach also points its navigator and host at this fragment and the
     * activity.
     */
    public CardReadPresenter presenter;

    /**
     * These views are bound in setUpViews and stay null until it runs with a view present.
     */
    public ChipHeaderView headerView;
    public ChipPermanentView permanentView;
    public ChipDriverLicenseView driverLicenseView;
    public ChipMyNumberCardView myNumberCardView;
    public ChipResidenceCardView residenceCardView;
    public ProgressOverlayView progressOverlay;

    public CancelBackHandler lifecycleObserver;

    /**
     * Each listener is built once with this fragment, and onFailure(DocumentInfo) picks one by
     * document ordinal: 0 uses readingCallbacks, 1 permanentCallbacks, 2 residenceCallbacks and 19
     * identityCallbacks.
     */
    public final PersonalInfoReadListener readingCallbacks = new PersonalInfoReadListener(this);
    public final BasicInfoReadListener permanentCallbacks = new BasicInfoReadListener(this);
    public final ChipResultListener2 residenceCallbacks = new ChipResultListener2(this);
    public final ChipTaskCallback identityCallbacks = new ChipTaskCallback(this);

    /**
     * Changes the overlay directly, so the caller must be on the UI thread; onCancel posts this
     * call there, and onRetry does the same for showProgress.
     */
    public final void hideProgress() {
        this.progressOverlay.setVisibility(View.GONE);
    }

    public final void showProgress() {
        this.progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows exactly one of the four panels for the step and re-enables the next button. Only the
     * header update is posted to the UI thread; the rest touches views directly, so callers must
     * already be on it, as onFrame is.
     */
    public final void updatePermanentView(ChipGuideStep state) {
        HeaderUpdateRunnable headerUpdate = new HeaderUpdateRunnable(this, state.cardGuide);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(headerUpdate);
        }
        this.permanentView.setVisibility(View.VISIBLE);
        ChipPermanentView view = this.permanentView;
        // The next button is enabled for every step before case 1 reports the prefix state to its
        // listener.
        view.nextButton.setEnabled(true);
        // Ordinals 2, 3 and 4 share the explanation panel; an ordinal outside 0 to 5 leaves the
        // four panels' visibility unchanged.
        switch (state.ordinal()) {
            case 0:
                view.readingGuidelineView.setVisibility(View.VISIBLE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                view.explanationFirstView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                break;
            case 1:
                view.inputDataView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                LiquidChipResidenceCardInputDataView residenceCardInputDataView = view.inputDataView;
                // The listener gets true only for a non-empty prefix, so an empty field reports
                // false.
                residenceCardInputDataView.changeNextButtonStatusListener.onResult(residenceCardInputDataView.prefixText.getText().length() > 0);
                break;
            case 5:
                view.captureGuidelineView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                break;
        }
        view.nextButton.setText(state.guideResId);
        // The scroll reset and the listener call happen only on a real step change, so showing the
        // same step again keeps the scroll position and does not notify viewUpdatedListener.
        if (view.step != state) {
            view.step = state;
            view.scrollView.scrollTo(0, 0);
            view.viewUpdatedListener.onResult(state);
        }
    }

    /**
     * Finds the reading dialog by tag and updates it in place with showViewModel; when none is
     * found, creates one whose arguments carry the state's enum name under "viewModel".
     */
    public static void showReadingDialog(final ReadState state, Activity activity, FragmentManager fragmentManager) {
        ChipReadingProgressDialogFragment dialogFragment;
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("document.chip.he.ui.ChipReadingDialogFragment");
        if (findFragmentByTag instanceof ChipReadingProgressDialogFragment) {
            dialogFragment = (ChipReadingProgressDialogFragment) findFragmentByTag;
        } else {
            dialogFragment = null;
        }
        if (dialogFragment == null) {
            Bundle arguments = new Bundle();
            arguments.putString("viewModel", state.name());
            ChipReadingProgressDialogFragment chipReadingProgressDialogFragment = new ChipReadingProgressDialogFragment();
            chipReadingProgressDialogFragment.setArguments(arguments);
            // The tag is checked again before show, so if a fragment that is not a
            // ChipReadingProgressDialogFragment already holds the tag, nothing is shown or
            // updated.
            if (fragmentManager.findFragmentByTag("document.chip.he.ui.ChipReadingDialogFragment") == null) {
                chipReadingProgressDialogFragment.show(fragmentManager, "document.chip.he.ui.ChipReadingDialogFragment");
                return;
            }
            return;
        }
        dialogFragment.showViewModel(state);
    }

    /**
     * Uses the same tag as showReadingDialog; onNext posts this method through FragmentUiHelper.
     */
    public static void dismissReadingDialog(Activity activity, FragmentManager fragmentManager) {
        ChipReadingProgressDialogFragment dialogFragment;
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("document.chip.he.ui.ChipReadingDialogFragment");
        if (findFragmentByTag instanceof ChipReadingProgressDialogFragment) {
            dialogFragment = (ChipReadingProgressDialogFragment) findFragmentByTag;
        } else {
            dialogFragment = null;
        }
        // Dismisses only when isAdded() is true; in every other case this does nothing.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Posts a FrameDispatchTask for msg to the UI thread at once and an ActivityTaskRunner to the
     * main looper 1000 ms later; each post is skipped if the fragment has no activity when it is
     * made.
     */
    public static void postReadingResult(ChipVerificationFragment fragment, BaseRequest msg) {
        FrameDispatchTask dispatchTask = new FrameDispatchTask(fragment, msg);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(dispatchTask);
        }
        ActivityTaskRunner taskRunner = new ActivityTaskRunner(fragment);
        Context context = fragment.getActivity();
        if (context != null) {
            new Handler(context.getMainLooper()).postDelayed(taskRunner, 1000);
        }
    }

    @Override
    public final void onRetry() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ChipVerificationFragment.this.showProgress();
                }
            });
        }
    }

    /**
     * Like onAction and onOptions below, this hands the event to a task that runs on the UI thread
     * and drops the event when no activity is attached.
     */
    @Override
    public final void onStateChanged(ChipGuideStep2 state) {
        ChipInfoUpdater task = new ChipInfoUpdater(this, state);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    @Override
    public final void onAction(ChipReadingStep update) {
        UpdateChipStateTask task = new UpdateChipStateTask(this, update);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    @Override
    public final void onOptions(ChipStepInfo event) {
        ShowStateRunnable task = new ShowStateRunnable(this, event);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Shows the reading progress dialog for readState, or updates the one already shown, through
     * showReadingDialog.
     */
    @Override
    public final void onDocumentRead(ReadState readState) {
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> showReadingDialog(readState, activity, fragmentManager));
    }

    /**
     * Works in two passes keyed by the document ordinal: first the password held in state.language
     * is submitted as a PIN, then the matching read task is started on the controller's
     * mainThread. Ordinals 1, 2 and 19 submit with PIN numbers 1, 2 and 3. Any other ordinal
     * besides 0 submits nothing and starts nothing.
     */
    @Override
    public final void onFailure(DocumentInfo state) {
        DocumentType chipState = state.document;
        String password = state.language;
        switch (chipState.ordinal()) {
            case 1:
                this.chipController.submitPin(1, password);
                break;
            case 2:
                this.chipController.submitPin(2, password);
                break;
            case 19:
                this.chipController.submitPin(3, password);
                break;
            case 0:
                // The driver licence PIN is verified as two 4-digit halves.
                NfcPinController controller = this.chipController;
                StatusCode errorCode = null;
                // Anything other than exactly 8 characters, including null, becomes StatusCode(59)
                // before the card is touched, so "1234567" never reaches putPin.
                if (password == null || password.length() != 8) {
                    errorCode = new StatusCode(59);
                }
                if (errorCode == null) {
                    // Each half runs only if the step before it produced no error; for "12345678",
                    // PIN1 gets "1234" and PIN2 gets "5678".
                    errorCode = ErrorCodeMapper.toResultCode(controller.cardService.putPin(PinKind.DRIVERLICENSE_PIN1, password.substring(0, 4)), controller.session);
                }
                if (errorCode == null) {
                    errorCode = ErrorCodeMapper.toResultCode(controller.cardService.putPin(PinKind.DRIVERLICENSE_PIN2, password.substring(4, 8)), controller.session);
                }
                // The first error, whether from the length check, PIN1 or PIN2, goes to the card
                // view; PIN2 is skipped once PIN1 fails.
                if (errorCode != null) {
                    controller.cardView.onCardError(errorCode);
                    break;
                }
                break;
        }
        // This switch runs whatever the PIN step reported, so ordinal 0 starts its RequestTask
        // even after onCardError.
        switch (chipState.ordinal()) {
            case 0:
                NfcPinController chipController = this.chipController;
                final PersonalInfoReadListener readingCallbacks = this.readingCallbacks;
                chipController.mainThread.onStart(new RequestTask(chipController, readingCallbacks));
                return;
            case 1:
                final NfcPinController nfcPinController = this.chipController;
                final BasicInfoReadListener permanentCallbacks = this.permanentCallbacks;
                nfcPinController.mainThread.onStart(new QueryTask(nfcPinController, permanentCallbacks));
                return;
            case 2:
                final NfcPinController nfcPinController2 = this.chipController;
                final ChipResultListener2 residenceCallbacks = this.residenceCallbacks;
                nfcPinController2.mainThread.onStart(new ChipReadCommand(nfcPinController2, residenceCallbacks));
                return;
            case 19:
                final NfcPinController nfcPinController3 = this.chipController;
                final ChipTaskCallback identityCallbacks = this.identityCallbacks;
                nfcPinController3.mainThread.onStart(new ChipReadCommand(nfcPinController3, identityCallbacks));
                return;
            default:
                chipState.toString();
                return;
        }
    }

    @Override
    public final void onVerificationResult(ErrorType2 result) {
        FragmentUiHelper.showDialogOnUi(this, new PresenterOpener(result));
    }

    @Override
    public final void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // The back callback is tied to the activity's dispatcher. onDestroy calls remove() on it before the
        // fragment goes down.
        this.lifecycleObserver = new CancelBackHandler(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Card tags reach ChipVerificationActivity.onNewIntent only while foreground dispatch is on.
        this.chipController.cardService.enable();
    }

    /**
     * Pairs with enable() in onResume, so dispatch is on only while the fragment is resumed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.chipController.cardService.disable();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // onAttach sets the navigator to this fragment, so stopping normally runs this class's
        // onReleased and restores the saved exception handler.
        this.presenter.navigator.onReleased();
    }

    /**
     * Clears the state machine's primaryHandler, then has the host run a ChipVerificationRunnable
     * with ResultCode.CANCEL on its UI thread; the host must be a ChipVerificationActivity or the
     * cast throws.
     */
    @Override
    public final void onSuccess() {
        CardReadPresenter presenter = this.presenter;
        presenter.hub.analytics.holder.state.primaryHandler = null;
        ChipVerificationActivity activity = (ChipVerificationActivity) presenter.host;
        activity.runOnUiThread(new ChipVerificationRunnable(activity, ResultCode.CANCEL));
    }

    @Override
    public final void onSelect(CardType key) {
        FragmentUiHelper.showDialogOnUi(this, new FragmentLauncherByType(key));
    }

    @Override
    public final void onEvent(ChipReadError notice) {
        FragmentUiHelper.showDialogOnUi(this, new DialogLauncher5(notice));
    }

    /**
     * The notice is not used; the presenter is only asked to retry.
     */
    @Override
    public final void onError(ChipReadError notice) {
        this.presenter.onRetryRequested();
    }

    /**
     * onTimeout, onCardError and onNfcError all pass their status straight to presenter.onResult.
     */
    @Override
    public final void onTimeout(StatusCode code) {
        presenter.onResult(code);
    }

    /**
     * Document type and verification method come from the arguments and are 0 when missing. The
     * NFC state is read before the views are set up. The DocumentVerifyTask starts only on a fresh
     * creation, so a recreated fragment does not start it again.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        int docType = arguments.getInt("liquid_document_type");
        int verificationSteps = arguments.getInt("verification_method");
        final CardReadPresenter presenter = this.presenter;
        final boolean nfcEnabled = chipController.isNfcEnabled();
        presenter.navigator.setUpViews();
        presenter.updateGuidance(presenter.hub.analytics.holder.state);

        if (savedInstanceState == null) {
            // The dispatcher is cast to HandlerThreadRunner; any other AppScope throws
            // ClassCastException.
            final AppScope dispatcher = presenter.dispatcher;
            final DocumentVerifyTask outcomeTask = new DocumentVerifyTask(presenter, docType, verificationSteps, null, nfcEnabled);
            ((HandlerThreadRunner) dispatcher).onStart(outcomeTask);
        }
    }

    @Override
    public final void onReadingStarted() {
        // clearSession must come before checkNfc. A mapped error from the start goes to the card
        // view's onFailure.
        this.chipController.cardService.clearSession();
        NfcPinController controller = this.chipController;
        // A null mapping means the NFC check gave no error, and nothing is reported.
        StatusCode errorCode = ErrorCodeMapper.toResultCode(controller.cardService.checkNfc(), controller.session);
        if (errorCode != null) {
            controller.cardView.onFailure(errorCode);
        }
    }

    @Override
    public final void onReleased() {
        Thread.UncaughtExceptionHandler handler = this.defaultExceptionHandler;
        // When there was no default handler at construction, the reporter installed by onReset
        // stays the default.
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Slot 3 matches the registration made in onReset.
        ExecutorRegistry.clearExceptionHandlers(3);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.chipVerificationFragment, container, false);
    }

    @Override
    public final void onDestroy() {
        lifecycleObserver.remove();
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Checked on every start, so a multi-window change made while the fragment was stopped
        // reaches the presenter when it becomes visible again.
        boolean isMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        this.presenter.onWindowModeChanged(isMultiWindow);
    }

    /**
     * Binds the panels and the progress overlay and gives each card panel a next-button, input and
     * view-updated listener; the header gets only a back-button listener. With no view it returns
     * early and leaves the fields null.
     */
    @Override
    public final void setUpViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        this.headerView = (ChipHeaderView) view.findViewById(ViewIds.chipHeader);
        this.headerView.setBackButtonListener(new NextButtonClickListener(this));

        this.driverLicenseView = (ChipDriverLicenseView) view.findViewById(ViewIds.chipDriverLicense);
        this.driverLicenseView.setNextButtonListener(new NextClickListener(this));
        this.driverLicenseView.setOnDriverLicenseInputListener(new ReaderHolder(this));
        this.driverLicenseView.setOnViewUpdatedListener(new SessionRepository(this));

        this.myNumberCardView = (ChipMyNumberCardView) view.findViewById(ViewIds.chipMyNumberCard);
        this.myNumberCardView.setNextButtonListener(new MyNumberNextClickListener(this));
        this.myNumberCardView.setOnMyNumberInputListener(new ProxyWrapper(this));
        this.myNumberCardView.setOnViewUpdatedListener(new ServiceAdapter(this));

        this.residenceCardView = (ChipResidenceCardView) view.findViewById(ViewIds.chipResidenceCard);
        this.residenceCardView.setNextButtonListener(new ResidenceCardNextClickListener(this));
        this.residenceCardView.setOnResidenceInputListener(new StepCallbacks(this));
        this.residenceCardView.setOnViewUpdatedListener(new ServiceHolder5(this));

        this.permanentView = (ChipPermanentView) view.findViewById(ViewIds.chipPermanent);
        // The permanent panel calls the presenter directly: next posts getNextInfo() through
        // postSafely, and a step change goes to onCertificateStepChanged.
        this.permanentView.setNextButtonListener(v -> this.presenter.postSafely(this.permanentView.getNextInfo()));
        this.permanentView.setOnResidenceInputListener(new ChipCallbackAdapter(this));
        this.permanentView.setOnViewUpdatedListener(guide -> this.presenter.onCertificateStepChanged(guide));

        this.progressOverlay = (ProgressOverlayView) view.findViewById(ViewIds.progressOverlay);
    }

    @Override
    public final void onBack() {
        QuitDialogType type = QuitDialogType.QUIT_VERIFY_CHIP;
        FragmentUiHelper.showDialogOnUi(this, new QuitDialogPresenter());
    }

    @Override
    public final void onCancel() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ChipVerificationFragment.this.hideProgress();
                }
            });
        }
    }

    @Override
    public final void onCardError(StatusCode errkey) {
        presenter.onResult(errkey);
    }

    /**
     * Same exit as onSuccess, but primaryHandler is left as it is.
     */
    @Override
    public final void onComplete() {
        ChipVerificationActivity verificationActivity = (ChipVerificationActivity) this.presenter.host;
        verificationActivity.runOnUiThread(new ChipVerificationRunnable(verificationActivity, ResultCode.CANCEL));
    }

    @Override
    public final void onFailure(StatusCode errkey) {
    }

    /**
     * Checks NFC in order: missing hardware reports ChipErrorMapper.fromCode(1), NFC switched off
     * reports fromCode(2), and either case updates the screen from the current state and stops.
     * When NFC is ready, a refresh is requested only while the state machine's phase is 1.
     */
    @Override
    public final void onFinished2() {
        if (!this.chipController.hasNfcFeature()) {
            final CardReadPresenter presenter = this.presenter;
            presenter.hub.network.report(ChipErrorMapper.fromCode(1), -1);
            presenter.updateScreen(presenter.hub.analytics.holder.state);
            return;
        }
        if (!this.chipController.isNfcEnabled()) {
            final CardReadPresenter presenter2 = this.presenter;
            presenter2.hub.network.report(ChipErrorMapper.fromCode(2), -1);
            presenter2.updateScreen(presenter2.hub.analytics.holder.state);
            return;
        }
        CardReadPresenter presenter3 = this.presenter;
        if (presenter3.hub.analytics.holder.state.phase == 1) {
            presenter3.requestRefresh();
        }
    }

    @Override
    public final void onReset() {
        // Installs the reporter as the default uncaught exception handler.
        UncaughtExceptionReporter reporter = new UncaughtExceptionReporter(this);
        // Replaces the process-wide default handler for every thread; onReleased restores the
        // earlier one.
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        ExecutorRegistry.setExceptionHandler(3, reporter);
    }

    @Override
    public final void onCancel3() {
    }

    @Override
    public final void onNext() {
        // Removes the reading dialog that onDocumentRead showed, through the UI helper.
        FragmentUiHelper.showDialogOnUi(this, ChipVerificationFragment::dismissReadingDialog);
    }

    @Override
    public final void onCancel2() {
    }

    @Override
    public final void onNfcError(StatusCode errkey) {
        int code = errkey.code;
        presenter.onResult(errkey);
    }

    /**
     * The timeout is set first so the read started next runs with it; delay is passed as
     * milliseconds.
     */
    @Override
    public final void onProgress(int delay) {
        this.chipController.cardService.setTimeoutMs(delay);
        this.chipController.readCardInfo();
    }

    /**
     * Clears primaryHandler, applies the result, updates the busy flags and then refreshes
     * guidance from the same state machine, in that order.
     */
    @Override
    public final void onFinished() {
        CardReadPresenter presenter = this.presenter;
        SessionStateMachine machine = presenter.hub.analytics.holder.state;
        machine.primaryHandler = null;
        presenter.hub.resultApplier.applyResult();
        presenter.hub.chipStepGuard.updateBusyFlags();
        presenter.updateGuidance(machine);
    }

    /**
     * Posts updatePermanentView to the UI thread, which its direct view changes need.
     */
    @Override
    public final void onFrame(ChipGuideStep step) {
        Runnable runnable = () -> updatePermanentView(step);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void onClose() {
        MultiWindowState state = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> MultiWindowErrorDialogFragment.newInstance(state).showDialog(fragmentManager));
    }

    @Override
    public final void onResult(MultiWindowState result) {
        CardReadPresenter presenter = this.presenter;
        // Only ordinal 0 acts: it reports MULTI_WINDOW_UNSUPPORTED and has the host run a cancel
        // task; any other value does nothing.
        if (result.ordinal() == 0) {
            presenter.hub.network.report(ErrorCode.MULTI_WINDOW_UNSUPPORTED, -1);
            ChipVerificationActivity activity = (ChipVerificationActivity) presenter.host;
            activity.runOnUiThread(new ChipVerificationRunnable(activity, ResultCode.CANCEL));
        }
    }

    @Override
    public final void onResult(ResultCode result) {
        // The state is reset after every result. OK first fills the success result, anything else
        // the error result.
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
    public final void onResult(QuitDialogType type) {
        CardReadPresenter presenter = this.presenter;
        SessionStateMachine machine = presenter.hub.analytics.holder.state;
        // Only the first QuitDialogType ordinal quits, and hasResult is set before the refresh runs.
        if (type.ordinal() == 0) {
            machine.hasResult = true;
            presenter.requestRefresh();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Creating the presenter only once means a reattached fragment keeps its existing
        // presenter.
        if (this.presenter == null) {
            this.presenter = AppComponentFactory.create(context);
        }
        FragmentActivity activity = getActivity();
        // With no activity nothing is wired and no error is raised.
        if (activity != null) {
            // The host activity must implement Tag3. Otherwise onAttachError is called and
            // chipController is not set.
            if (activity instanceof Tag3) {
                NfcPinController createITrust = ITrustProvider.createITrust(activity, this);
                this.chipController = createITrust;
                // A new ProgressCounter inside a ProgressCounterHolder becomes the controller's
                // session, which ErrorCodeMapper.toResultCode receives with each card result.
                final ProgressCounter delegate = new ProgressCounter();
                final ProgressCounterHolder sessionHolder5 = new ProgressCounterHolder();
                sessionHolder5.sessionData = delegate;
                createITrust.session = sessionHolder5;
                CardReadPresenter presenter = this.presenter;
                final Tag3 host = (Tag3) activity;
                // navigator and host are set only on this path; onStop, onSuccess, onComplete and
                // onResult use them.
                presenter.navigator = this;
                presenter.host = host;
                return;
            }
            this.presenter.onAttachError();
        }
    }
}
