/*
 * Builds a TermsOfUsePresenter once per fragment instance, from a shared FlowStateListener, the
 * network and main-thread executors and an error mapper, then binds it to this fragment and its
 * activity and registers a back callback on each attach. onViewCreated looks up the header,
 * content and progress views, hooks listeners that point back to this fragment, and asks the
 * presenter for the terms. The resume and pause callbacks keep the content's web view in step with
 * the fragment, and showProgress and hideProgress toggle the overlay.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;
import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseHeaderView;

import app.ekyc3.ActionClickListener;
import app.ekyc3.CaptureCommand;
import app.ekyc3.ChipBundle;
import app.ekyc3.ChipMarker;
import app.ekyc3.ChipSdkHolder;
import app.ekyc3.ConfigHolder2;
import app.ekyc3.ContextHolder;
import app.ekyc3.DateRangeFormatter;
import app.ekyc3.DeviceInfoJson;
import app.ekyc3.EmptyPlaceholder2;
import app.ekyc3.ErrorMapper4;
import app.ekyc3.ErrorState;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.ExitBackCallback;
import app.ekyc3.FlowCache;
import app.ekyc3.FlowContext;
import app.ekyc3.FlowStateListener;
import app.ekyc3.FlowTracker;
import app.ekyc3.GlobalHolder;
import app.ekyc3.ImageSet;
import app.ekyc3.MaintenanceParser;
import app.ekyc3.MainThreadDispatcher;
import app.ekyc3.Marker2;
import app.ekyc3.Observable;
import app.ekyc3.Placeholder;
import app.ekyc3.ProviderWrapper;
import app.ekyc3.RepositoryHolder;
import app.ekyc3.RepositoryListenerPair;
import app.ekyc3.RequestBuilderHolder;
import app.ekyc3.RequestResponsePair;
import app.ekyc3.ResourceHolder2;
import app.ekyc3.AppScope;
import app.ekyc3.ScreenCallback;
import app.ekyc3.ServiceLocator;
import app.ekyc3.SessionState;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.TermsAgreeClickListener;
import app.ekyc3.TermsOfUseFetcher;
import app.ekyc3.TermsOfUsePresenter;
import app.ekyc3.WrapperHolder;

/**
 * Terms-of-use screen inside TermsOfUseActivity. The presenter holds a back-reference to this
 * fragment; the terms load in the content view and a progress overlay covers running requests.
 */
public class TermsOfUseHostFragment extends Fragment implements Marker2, ScreenCallback, Observable {

    /**
     * Kept across re-attachment of the same instance; only its view and activity references are
     * refreshed on each attach.
     */
    public TermsOfUsePresenter presenter;
    public TermsOfUseHeaderView headerView;
    public TermsOfUseContentView contentView;
    public View progressOverlay;
    public ExitBackCallback backCallback;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created once per fragment instance. Every step shares the one state listener, so all of
        // them see the same snapshot.
        if (presenter == null) {
            Context applicationContext = context.getApplicationContext();
            CaptureCommand logger = ServiceLocator.getApiFacade();
            // This holder and GlobalHolder.sessionConfig are created on first use and then reused
            // by every later attach; the check-then-set has no locking and relies on onAttach
            // running on the main thread.
            if (ChipSdkHolder.instance == null) {
                ChipSdkHolder.instance = new ErrorState();
            }
            ErrorState result = ChipSdkHolder.instance;
            // Requests run on the terms-of-use network thread (kind 4), which the activity stops
            // when it finishes; answers come back on the main thread.
            AppScope network = ExecutorRegistry.getNetworkMain(4);
            if (GlobalHolder.sessionConfig == null) {
                GlobalHolder.sessionConfig = new MainThreadDispatcher();
            }
            MainThreadDispatcher main = GlobalHolder.sessionConfig;
            TermsOfUseFetcher fetcher = new TermsOfUseFetcher(new Placeholder(), RequestBuilderHolder.getBuilder());
            ErrorMapper4 mapper = new ErrorMapper4(fetcher, new DeviceInfoJson(), new MaintenanceParser(),
                    new DateRangeFormatter(applicationContext), new ContextHolder(applicationContext));
            // One ImageSet is passed to RequestResponsePair, FlowTracker and FlowCache, so they
            // work on the same set.
            ImageSet presenters = new ImageSet();
            FlowStateListener state = new FlowStateListener(logger);
            // The network and main executors go only to FlowTracker and FlowCache, and the
            // ErrorState result only to ChipBundle and RepositoryListenerPair; the argument order
            // has to match FlowContext's constructor.
            FlowContext model = new FlowContext(
                    presenters,
                    new RequestResponsePair(presenters, state),
                    new RepositoryHolder(state),
                    new FlowTracker(presenters, state, ConfigSourceHolder.getInstance(), mapper, network, main),
                    new ResourceHolder2(state),
                    new FlowCache(presenters, state, mapper, network, main),
                    new ChipBundle(state, result),
                    new RepositoryListenerPair(state, result),
                    new ConfigHolder2(state),
                    new WrapperHolder(state));
            presenter = new TermsOfUsePresenter(model, logger, new SessionState(new EmptyPlaceholder2()));
        }
        // The activity must be a TermsOfUseActivity: the presenter casts it back to finish with
        // the result.
        presenter.view = this;
        presenter.activity = (ChipMarker) requireActivity();
        // Added without a lifecycle owner, so it stays registered until onDestroy removes it.
        backCallback = new ExitBackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(backCallback);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.terms_terms_of_use_fragment, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts assume the layout puts these custom view types under these ids; a mismatch
        // throws ClassCastException here.
        headerView = (TermsOfUseHeaderView) view.findViewById(ViewIds.headerView);
        // Each listener wraps this fragment, so clicks and web view events come back to it and
        // from there to the presenter.
        headerView.setBackButtonListener(new ActionClickListener(this));
        contentView = (TermsOfUseContentView) view.findViewById(ViewIds.termsOfUseContent);
        contentView.setWebViewListener(new ProviderWrapper(this));
        contentView.setNextButtonListener(new TermsAgreeClickListener(this));
        // Looked up before the terms are requested, so showProgress and hideProgress have a view
        // to act on.
        progressOverlay = view.findViewById(ViewIds.progressOverlay);
        // Each new view starts by requesting the terms.
        presenter.fetchTerms();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // contentView is set in onViewCreated, which runs before onResume, so it is never null
        // here; pause and resume stay paired with the fragment's own.
        contentView.resumeWebView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        contentView.pauseWebView();
    }

    @Override
    public final void onDestroy() {
        // Removed before super.onDestroy, so back presses stop reaching this fragment once it is
        // gone.
        backCallback.remove();
        super.onDestroy();
    }

    public final void showProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        // GONE rather than INVISIBLE takes the overlay out of layout as well as out of sight.
        progressOverlay.setVisibility(View.GONE);
    }
}
