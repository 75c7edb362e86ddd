/*
 * Runs the terms-of-use flow: fetchTerms requests the terms, showTerms picks the device language's
 * URL and text and loads them, and agree submits the accepted terms and privacy versions. onAgreed
 * or showError then post a TermsResultRunnable with 1 or 2 to the activity. fetchTerms, showTerms
 * and agree each show progress and set a flow state number (2, 3 and 4). When fetchTerms or agree
 * lacks its input, it records a ChipErrorKind and routes through handleResult, which picks a
 * dialog from the failure kind. view and activity are public fields that must be assigned first,
 * because the methods cast them to the concrete fragment and activity.
 */
package app.ekyc3;

import android.view.View;

import res.CardLayoutConstants;

import app.result.ResultStatus;
import asia.liquidinc.ekyc.applicant.termsofuse.TermsOfUseActivity;
import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;
import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

import java.util.Locale;
import java.util.Map;

public final class TermsOfUsePresenter {
    public Marker2 view;
    public ChipMarker activity;
    public final FlowContext model;
    public final CaptureCommand session;
    public final SessionState navigator;

    /**
     * Registers this presenter as the model's current, fallback and pending state all at once.
     */
    public TermsOfUsePresenter(FlowContext model, CaptureCommand session, SessionState navigator) {
        this.model = model;
        model.setCurrentState(this);
        model.setFallbackState(this);
        model.setPendingState(this);
        this.session = session;
        this.navigator = navigator;
    }

    /**
     * Reports the final failure to the activity. It reads the repository's notice, maps it to a
     * result status and an SE code, writes both into the crypto listener's ErrorState and posts
     * result 2 on the UI thread.
     */
    public final void showError() {
        RepositoryListenerPair crypto = this.model.crypto;
        NoticeHolder notice = crypto.repository.state.source;
        ResultStatus category;
        String code;
        // A null notice is reported as USER_CANCEL with SE80001, whatever led to it.
        if (notice == null) {
            category = ResultStatus.USER_CANCEL;
            code = "SE80001";
        } else {
            // maps the failure status (by ordinal) to a result category and code
            switch (notice.source.ordinal()) {
                // Cases switch on the enum ordinal, so reordering ChipErrorKind constants
                // silently changes the reported code.
                case 3: {
                    category = ResultStatus.MAINTENANCE;
                    code = "SE10001";
                    break;
                }
                // Ordinals 4 and 9 share SE10002 under MAINTENANCE. Ordinals 0, 1, 2 and 6, and
                // any ordinal above 12, fall to SE90000.
                case 4:
                case 9: {
                    category = ResultStatus.MAINTENANCE;
                    code = "SE10002";
                    break;
                }
                case 5: {
                    category = ResultStatus.SESSION_TIMEOUT;
                    code = "SE10022";
                    break;
                }
                case 7: {
                    category = ResultStatus.ERROR;
                    code = "SE90001";
                    break;
                }
                case 8: {
                    category = ResultStatus.ERROR;
                    code = "SE94002";
                    break;
                }
                case 10: {
                    category = ResultStatus.ERROR;
                    code = "SE91033";
                    break;
                }
                case 11: {
                    category = ResultStatus.ERROR;
                    code = "SE90003";
                    break;
                }
                case 12: {
                    category = ResultStatus.ERROR;
                    code = "SE90006";
                    break;
                }
                default: {
                    category = ResultStatus.ERROR;
                    code = "SE90000";
                    break;
                }
            }
        }
        ErrorState errorState = (ErrorState)crypto.listener;
        // Title and message are cleared first so that a null notice does not leave the text of an
        // earlier failure behind.
        errorState.errorTitle = null;
        errorState.errorMessage = null;
        errorState.severity = category;
        errorState.text = code;
        if (notice != null) {
            errorState.errorTitle = notice.title;
            errorState.errorMessage = notice.message;
        }
        final TermsOfUseActivity termsActivity = (TermsOfUseActivity)this.activity;
        // activity must be a TermsOfUseActivity, or the cast throws ClassCastException.
        termsActivity.runOnUiThread(new TermsResultRunnable(termsActivity, 2));
    }

    /**
     * Shows the dialog for a failed step. It returns silently when the snapshot is finished or has
     * no notice, and it hands VERSION_MISMATCH to showError, which reports a result to the
     * activity instead of showing a dialog.
     */
    public final void handleResult(CaptureSnapshot snapshot) {
        if (snapshot.finished) {
            return;
        }
        NoticeHolder holder = snapshot.source;
        if (holder == null) {
            return;
        }
        ChipErrorKind errorKind = holder.source;
        if (errorKind == ChipErrorKind.VERSION_MISMATCH) {
            this.showError();
        } else {
            ErrorType errorType = null;
            // Only ordinals 0 to 2 get a dedicated dialog; every other status leaves errorType null and
            // goes to the error dialog below.
            switch (errorKind.ordinal()) {
                case 0: {
                    errorType = ErrorType.NETWORK_ERROR_INIT;
                    break;
                }
                case 1: {
                    errorType = ErrorType.WEBVIEW_ERROR;
                    break;
                }
                case 2: {
                    errorType = ErrorType.ALREADY_AGREED;
                }
            }
            if (errorType != null) {
                final TermsOfUseHostFragment host = (TermsOfUseHostFragment)this.view;
                FragmentUiHelper.showDialogDelayed(host, new FragmentLauncherByName(errorType));
                // The result is discarded, and the call only throws NullPointerException when the
                // host presenter's session is null.
                host.presenter.session.getClass();
            } else {
                NoticeHolder notice = snapshot.source;
                ErrorDisplayKind kind;
                if (notice == null) {
                    kind = ErrorDisplayKind.ERROR;
                } else {
                    // Ordinals 3, 4 and 9 become MAINTENANCE, matching showError's MAINTENANCE
                    // set, and 5 becomes TOKEN_EXPIRED where showError reports SESSION_TIMEOUT, so
                    // change both mappings together.
                    int ordinal = notice.source.ordinal();
                    if (ordinal == 3 || ordinal == 4) {
                        kind = ErrorDisplayKind.MAINTENANCE;
                    } else if (ordinal == 5) {
                        kind = ErrorDisplayKind.TOKEN_EXPIRED;
                    } else if (ordinal == 9) {
                        kind = ErrorDisplayKind.MAINTENANCE;
                    } else {
                        kind = ErrorDisplayKind.ERROR;
                    }
                }
                // Title and message are written onto the chosen ErrorDisplayKind value itself, so
                // that value carries the latest notice's text until the next call.
                kind.title = holder.title;
                kind.message = holder.message;
                final TermsOfUseHostFragment host = (TermsOfUseHostFragment)this.view;
                FragmentUiHelper.showDialogOnUi(host, new TermsOfUseDialogShower(kind));
                host.presenter.session.getClass();
            }
        }
    }

    /**
     * Records success as SE00000 in the analytics ErrorState and posts result 1 on the UI thread.
     * Unlike showError, it leaves errorTitle and errorMessage untouched.
     */
    public final void onAgreed() {
        ErrorState errorState = (ErrorState)this.model.analytics.bundle;
        errorState.severity = ResultStatus.SUCCESS;
        errorState.text = "SE00000";
        final TermsOfUseActivity termsActivity = (TermsOfUseActivity)this.activity;
        termsActivity.runOnUiThread(new TermsResultRunnable(termsActivity, 1));
    }

    /**
     * Fills the content view from the fetched terms. It chooses the URL and preface text for the
     * device language with English as the fallback, resets the view's load and scroll flags and
     * loads the URL. It then records the URL and both versions in the navigator's counters.
     */
    public final void showTerms(CaptureSnapshot snapshot) {
        String entry;
        String url;
        final TermsOfUseHostFragment host = (TermsOfUseHostFragment)this.view;
        host.showProgress();
        this.model.resources.config.state.state = 3;
        // Exact match on each Language's code; no match leaves language null, meaning English only.
        String languageCode = LocaleNormalizer.normalize(Locale.getDefault());
        Language language = null;
        if (languageCode != null) {
            Language[] languages = Language.values();
            int count = languages.length;
            int index = 0;
            while (index < count) {
                Language candidate = languages[index];
                if (candidate.languageCode.equals(languageCode)) {
                    language = candidate;
                    break;
                }
                index = index + 1;
            }
        }
        TermsData terms = snapshot.output;
        String preface = null;
        // A missing or empty URL map gives a null URL. Otherwise the language's entry wins when
        // present, and a device language with no entry falls back to the English URL, which may
        // itself be null.
        if ((terms == null) || (terms.urlsByLanguage == null) || terms.urlsByLanguage.isEmpty()) {
            url = null;
        } else {
            url = terms.urlsByLanguage.get(Language.English);
            if (language != null) {
                entry = terms.urlsByLanguage.get(language);
                if (entry != null) {
                    url = entry;
                }
            }
        }
        // entry is reused here to hold the English text. preface takes the language text, or the
        // English text when that is missing or no language matched.
        if ((terms == null) || (terms.textsByLanguage == null) || terms.textsByLanguage.isEmpty()) {
            entry = null;
        } else {
            entry = terms.textsByLanguage.get(Language.English);
            if (language != null) {
                preface = terms.textsByLanguage.get(language);
                if (preface == null) {
                    preface = entry;
                }
            } else {
                preface = entry;
            }
        }
        final TermsOfUseContentView contentView = host.contentView;
        // preface is null when there are no texts and is passed to the format as is.
        String prefaceText = contentView.getResources().getString(CardLayoutConstants.terms_of_use_preface, preface);
        contentView.prefaceView.setText(prefaceText);
        // Result and flags are reset before loading so that state from an earlier load does not
        // carry over into this one.
        contentView.loadUrlResult = null;
        contentView.loadSucceeded = false;
        contentView.scrolledToEnd = false;
        contentView.nextButton.setEnabled(false);
        // The web view is hidden while the URL loads.
        contentView.webView.setVisibility(View.INVISIBLE);
        contentView.webView.loadUrl(url);
        ChipCounters counters = this.navigator.store;
        counters.elapsed = url;
        // Versions are copied only when terms exist. With no terms, the counters keep their
        // earlier versions while elapsed is set to null.
        if (terms != null) {
            counters.retryCount = terms.termsOfServiceVersion;
            counters.updateCount = terms.privacyPolicyVersion;
        }
    }

    /**
     * Submits acceptance: sets state 4, and with no fetched terms records UNEXPECTED and routes
     * cache.owner.face through handleResult. Otherwise it sends both versions through a
     * MessageForwarder chain that reports to a TokenErrorHandler.
     */
    public final void agree() {
        ((TermsOfUseHostFragment)this.view).showProgress();
        FlowCache cache = this.model.cache;
        FlowStateListener listener = cache.listener;
        listener.state.state = 4;
        TermsData terms = listener.state.output;
        if (terms == null) {
            cache.listener.onStateChanged(ChipErrorKind.UNEXPECTED);
            TermsOfUsePresenter presenter = cache.owner.face;
            ((TermsOfUseHostFragment)presenter.view).hideProgress();
            presenter.handleResult(presenter.model.repository.repository.state);
        } else {
            int termsVersion = terms.termsOfServiceVersion;
            int privacyVersion = terms.privacyPolicyVersion;
            ErrorMapper4 mapper = cache.mapper;
            ChipReaderListener request = cache.request;
            ChipReaderListener callback = cache.callback;
            TokenErrorHandler resultHandler = new TokenErrorHandler(cache);
            CardRequestHandler requestHandler = new CardRequestHandler(mapper, termsVersion, privacyVersion);
            // Uses the same forwarder, poller and operation chain as fetchTerms, differing only in
            // the request handler and the result handler.
            new MessageForwarder(requestHandler).createPoller(request).createOperation(callback).execute(resultHandler);
        }
    }

    /**
     * Requests the terms for the tracker's code label after setting state 2. A null label records
     * NO_API_INFO and routes tracker.owner.front through handleResult instead of sending a
     * request.
     */
    public final void fetchTerms() {
        ((TermsOfUseHostFragment)this.view).showProgress();
        FlowTracker tracker = this.model.tracker;
        FlowStateListener listener = tracker.listener;
        listener.state.state = 2;
        CodeLabel codeLabel = tracker.label.codeLabel;
        if (codeLabel == null) {
            tracker.listener.onStateChanged(ChipErrorKind.NO_API_INFO);
            TermsOfUsePresenter presenter = tracker.owner.front;
            ((TermsOfUseHostFragment)presenter.view).hideProgress();
            presenter.handleResult(presenter.model.repository.repository.state);
        } else {
            ErrorMapper4 mapper = tracker.mapper;
            ChipReaderListener request = tracker.request;
            ChipReaderListener callback = tracker.callback;
            AgreementResultHandler resultHandler = new AgreementResultHandler(tracker);
            RequestCallback2 requestCallback = new RequestCallback2(mapper, codeLabel);
            new MessageForwarder(requestCallback).createPoller(request).createOperation(callback).execute(resultHandler);
        }
    }
}
