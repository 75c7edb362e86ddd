package app.ekyc3;

import android.view.View;

import res.CardLayoutConstants;

import app.result.ResultStatus;
import asia.liquidinc.ekyc.applicant.termsofuse.TermsOfUseActivity;
import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;
import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

import java.util.Locale;
import java.util.Map;

/**
 * Drives the terms-of-use step: loads the terms, records agreement, and turns failures into result
 * codes or dialogs.
 */
public final class TermsOfUsePresenter {
    public Marker2 view;
    public ChipMarker activity;
    public final FlowContext model;
    public final CaptureCommand session;
    public final SessionState navigator;

    public TermsOfUsePresenter(FlowContext a, CaptureCommand b, SessionState c) {
        this.model = a;
        // The same instance fills all three state slots of the model.
        a.setCurrentState(this);
        a.setFallbackState(this);
        a.setPendingState(this);
        this.session = b;
        this.navigator = c;
    }

    public final void showError() {
        RepositoryListenerPair a = this.model.crypto;
        NoticeHolder b = a.repository.state.source;
        ResultStatus category;
        String code;
        // No failure notice counts as the user backing out, not as an error.
        if (b == null) {
            category = ResultStatus.USER_CANCEL;
            code = "SE80001";
        } else {
            // maps the failure status (by ordinal) to a result category and code
            switch (b.source.ordinal()) {
                // Cases switch on the enum ordinal, so reordering ChipErrorKind constants
                // silently changes the reported code.
                case 3: {
                    category = ResultStatus.MAINTENANCE;
                    code = "SE10001";
                    break;
                }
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
                // Any unlisted ordinal, including 0 to 2 and 6, gets the generic error code.
                default: {
                    category = ResultStatus.ERROR;
                    code = "SE90000";
                    break;
                }
            }
        }
        ErrorState c = (ErrorState)a.listener;
        // Detail fields are cleared first so a previous failure's detail never survives into a
        // cancel result.
        c.errorTitle = null;
        c.errorMessage = null;
        c.severity = category;
        c.text = code;
        if (b != null) {
            c.errorTitle = b.title;
            c.errorMessage = b.message;
        }
        final TermsOfUseActivity d = (TermsOfUseActivity)this.activity;
        // Same runnable as onAgreed, with 2 in place of its 1.
        d.runOnUiThread(new TermsResultRunnable(d, 2));
    }

    /**
     * Finished snapshots and snapshots without a notice are ignored.
     */
    public final void handleResult(CaptureSnapshot a) {
        if (a.finished) {
            return;
        }
        NoticeHolder b = a.source;
        if (b == null) {
            return;
        }
        ChipErrorKind c = b.source;
        if (c == ChipErrorKind.VERSION_MISMATCH) {
            this.showError();
        } else {
            ErrorType d = null;
            // Only ordinals 0 to 2 get a dedicated dialog; every other status leaves d null and
            // goes to the error dialog below.
            switch (c.ordinal()) {
                case 0: {
                    d = ErrorType.NETWORK_ERROR_INIT;
                    break;
                }
                case 1: {
                    d = ErrorType.WEBVIEW_ERROR;
                    break;
                }
                // This is the last case, so the missing break changes nothing.
                case 2: {
                    d = ErrorType.ALREADY_AGREED;
                }
            }
            if (d != null) {
                final TermsOfUseHostFragment e = (TermsOfUseHostFragment)this.view;
                FragmentUiHelper.showDialogDelayed(e, new FragmentLauncherByName(d));
                // getClass() only dereferences the chain; a null link throws NullPointerException.
                e.presenter.session.getClass();
            } else {
                NoticeHolder notice = a.source;
                ErrorDisplayKind kind;
                if (notice == null) {
                    kind = ErrorDisplayKind.ERROR;
                } else {
                    // Ordinal 9 maps to maintenance as in showError; 5 shows the token-expired
                    // dialog.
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
                // The detail is written onto the chosen kind object itself, so a later call
                // overwrites it.
                kind.title = b.title;
                kind.message = b.message;
                final TermsOfUseHostFragment g = (TermsOfUseHostFragment)this.view;
                FragmentUiHelper.showDialogOnUi(g, new TermsOfUseDialogShower(kind));
                g.presenter.session.getClass();
            }
        }
    }

    public final void onAgreed() {
        ErrorState a = (ErrorState)this.model.analytics.bundle;
        a.severity = ResultStatus.SUCCESS;
        a.text = "SE00000";
        final TermsOfUseActivity b = (TermsOfUseActivity)this.activity;
        b.runOnUiThread(new TermsResultRunnable(b, 1));
    }

    /**
     * Picks the terms URL and preface text for the device language, falling back to English for
     * each separately.
     */
    public final void showTerms(CaptureSnapshot a) {
        String c;
        String b;
        final TermsOfUseHostFragment v0 = (TermsOfUseHostFragment)this.view;
        v0.showProgress();
        this.model.resources.config.state.state = 3;
        // Exact match on each Language's code; no match leaves v2 null, meaning English only.
        String v1 = LocaleNormalizer.normalize(Locale.getDefault());
        Language v2 = null;
        if (v1 != null) {
            Language[] v3 = Language.values();
            int v4 = v3.length;
            int v5 = 0;
            while (v5 < v4) {
                Language v6 = v3[v5];
                if (v6.languageCode.equals(v1)) {
                    v2 = v6;
                    break;
                }
                v5 = v5 + 1;
            }
        }
        TermsData v1_1 = a.output;
        String v5_1 = null;
        // Example: the device language has text but no URL entry, so the English URL loads with
        // the localised preface. With no translations the URL is null.
        if ((v1_1 == null) || (v1_1.urlsByLanguage == null) || v1_1.urlsByLanguage.isEmpty()) {
            b = null;
        } else {
            b = v1_1.urlsByLanguage.get(Language.English);
            if (v2 != null) {
                c = v1_1.urlsByLanguage.get(v2);
                if (c != null) {
                    b = c;
                }
            }
        }
        if ((v1_1 == null) || (v1_1.textsByLanguage == null) || v1_1.textsByLanguage.isEmpty()) {
            c = null;
        } else {
            c = v1_1.textsByLanguage.get(Language.English);
            if (v2 != null) {
                v5_1 = v1_1.textsByLanguage.get(v2);
                if (v5_1 == null) {
                    v5_1 = c;
                }
            } else {
                v5_1 = c;
            }
        }
        final TermsOfUseContentView v1_5 = v0.contentView;
        // v5_1 is null when there are no texts and is passed to the format as is.
        String v2_2 = v1_5.getResources().getString(CardLayoutConstants.terms_of_use_preface, v5_1);
        v1_5.prefaceView.setText(v2_2);
        // Load and scroll flags are reset and the next button disabled for the new page.
        v1_5.loadUrlResult = null;
        v1_5.loadSucceeded = false;
        v1_5.scrolledToEnd = false;
        v1_5.nextButton.setEnabled(false);
        // The web view is hidden while the URL loads.
        v1_5.webView.setVisibility(View.INVISIBLE);
        v1_5.webView.loadUrl(b);
        ChipCounters v0_2 = this.navigator.store;
        v0_2.elapsed = b;
        if (v1_1 != null) {
            v0_2.retryCount = v1_1.termsOfServiceVersion;
            v0_2.updateCount = v1_1.privacyPolicyVersion;
        }
    }

    /**
     * Moves the flow to state 4 and sends the agreement request, or reports UNEXPECTED at once
     * when no terms were loaded.
     */
    public final void agree() {
        ((TermsOfUseHostFragment)this.view).showProgress();
        FlowCache v0 = this.model.cache;
        FlowStateListener v1 = v0.listener;
        v1.state.state = 4;
        TermsData v1_1 = v1.state.output;
        // Without loaded terms the result goes straight back through handleResult, with no
        // request.
        if (v1_1 == null) {
            v0.listener.onStateChanged(ChipErrorKind.UNEXPECTED);
            TermsOfUsePresenter v1_2 = v0.owner.face;
            ((TermsOfUseHostFragment)v1_2.view).hideProgress();
            v1_2.handleResult(v1_2.model.repository.repository.state);
        } else {
            int v2 = v1_1.termsOfServiceVersion;
            int v3 = v1_1.privacyPolicyVersion;
            ErrorMapper4 v4 = v0.mapper;
            ChipReaderListener v5 = v0.request;
            ChipReaderListener v6 = v0.callback;
            TokenErrorHandler v0_1 = new TokenErrorHandler(v0);
            CardRequestHandler v4_1 = new CardRequestHandler(v4, v2, v3);
            new MessageForwarder(v4_1).createPoller(v5).createOperation(v6).execute(v0_1);
        }
    }

    /**
     * Moves the flow to state 2 and requests the terms; without an API token it reports
     * NO_API_INFO without any request.
     */
    public final void fetchTerms() {
        ((TermsOfUseHostFragment)this.view).showProgress();
        FlowTracker v0 = this.model.tracker;
        FlowStateListener v1 = v0.listener;
        v1.state.state = 2;
        CodeLabel v1_1 = v0.label.codeLabel;
        if (v1_1 == null) {
            v0.listener.onStateChanged(ChipErrorKind.NO_API_INFO);
            TermsOfUsePresenter v1_2 = v0.owner.front;
            ((TermsOfUseHostFragment)v1_2.view).hideProgress();
            v1_2.handleResult(v1_2.model.repository.repository.state);
        } else {
            ErrorMapper4 v2 = v0.mapper;
            ChipReaderListener v3 = v0.request;
            ChipReaderListener v4 = v0.callback;
            AgreementResultHandler v0_1 = new AgreementResultHandler(v0);
            RequestCallback2 v2_1 = new RequestCallback2(v2, v1_1);
            new MessageForwarder(v2_1).createPoller(v3).createOperation(v4).execute(v0_1);
        }
    }
}
