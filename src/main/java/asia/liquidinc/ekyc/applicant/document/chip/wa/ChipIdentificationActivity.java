/*
 * Hosts one chip-reading fragment for an identity check and relays events between it and the rest
 * of the flow. onCreate logs a start event, parses the request from a bundle extra of the
 * launching intent, and adds the fragment built by createFragment only when the container is
 * empty, so subclasses pick the fragment by overriding createFragment. New intents go to each
 * ChipListener fragment's card-reading helper. onResult posts a ChipResultRunnable to the UI
 * thread, and dispatchResult hands a result to every EventListener fragment. When the activity is
 * finishing, onPause schedules a cleanup that clears shared static holders.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

import java.util.Objects;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.AppHolder;
import app.ekyc3.JsonFieldReaderHolder;
import app.ekyc3.BundleParser;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.ChipCardData;
import app.ekyc3.ChipDataFields;
import app.ekyc3.ChipListener;
import app.ekyc3.ChipResultRunnable;
import app.ekyc3.ChipObserver;
import app.ekyc3.ErrorCodeMapper;
import app.ekyc3.KindNames;
import app.ekyc3.EventListener;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FlagSetterTask;
import app.ekyc3.GlobalHolder;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.NfcPinController;
import app.ekyc3.Placeholder;
import app.ekyc3.ReadingFlowController;
import app.ekyc3.Submitter;
import app.ekyc3.ServiceLocator;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.SingletonReleaser;
import app.ekyc3.StatusCode;
import app.ekyc3.StatusListener;
import app.ekyc3.ResultCode;
import app.ekyc3.ThreadDispatcher;
import app.ekyc3.StaticsReset;
import app.ekyc3.VerificationRequest;

public class ChipIdentificationActivity extends AppCompatActivity implements ChipObserver, StatusListener {

    /**
     * Created once per instance. The lifecycle methods call getClass on it, which throws
     * NullPointerException if it is ever null.
     */
    public final Placeholder disposables = HttpClientFactory.createClient();

    /**
     * May be called off the main thread. runOnUiThread runs the runnable at once when already on
     * the UI thread and posts it otherwise.
     */
    @Override
    public final void onResult(final ResultCode resultCode) {
        final ChipIdentificationActivity activity = this;
        activity.runOnUiThread(new ChipResultRunnable(activity, resultCode));
    }

    /**
     * Static entry point that lets other classes finish the activity through finishWithSuper,
     * which calls the superclass finish directly.
     */
    public static void finishFromFragment(ChipIdentificationActivity activity) {
        activity.finishWithSuper();
    }

    /**
     * Sends the result to every attached fragment that implements EventListener, in the order
     * getFragments returns them. Other fragments are skipped.
     */
    public static void dispatchResult(ChipIdentificationActivity activity, ResultCode resultCode) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventListener) {
                ((EventListener) fragment).onEvent(resultCode);
            }
        }
    }

    /**
     * Passes the request's bundle as the fragment's arguments. MynaIdentificationActivity
     * overrides this to host a different fragment with the same arguments.
     */
    public Fragment createFragment(VerificationRequest request) {
        Fragment fragment = new ChipIdentificationFragment();
        fragment.setArguments(request.toBundle());
        return fragment;
    }

    /**
     * Stops the registered executors, then nulls the shared static holders so a later session
     * starts without the previous reader, key session, store or app objects.
     */
    public final void releaseStaticState() {
        ExecutorRegistry.stopAll(3);
        SharedStoreHolder.instance = null;
        StaticsReset.clearStatics();
        AppHolder.instance = null;
        PublicKeyProviderHolder.session = null;
        CardReaderProvider.reader = null;
        SingletonReleaser.releaseStatics();
        JsonFieldReaderHolder.instance = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables.getClass();
        setContentView(LayoutIds.activity_chip_identification);

        // Records a start event: the facade is cast to AnalyticsLogger, and the card data, stamped
        // with the current time, goes to a Submitter on the reporter's executor.
        AnalyticsLogger reporter = (AnalyticsLogger) ServiceLocator.getApiFacade();
        reporter.getClass();
        final ChipCardData chipCardData = new ChipCardData(KindNames.nameOf(3), 2, AnalyticsLogger.currentTimestamp());
        final ChipDataFields dataFields = new ChipDataFields(chipCardData);
        reporter.executor.onStart(new Submitter(reporter, dataFields));

        // BundleParser turns the intent's bundle extra into the VerificationRequest that
        // createFragment forwards.
        VerificationRequest request = BundleParser.fromBundle(getIntent().getBundleExtra("liquid_function_arguments"));
        FragmentManager fm = getSupportFragmentManager();
        int i = ViewIds.fragment_container;
        // The fragment is created only on the null branch. When findFragmentById returns non-null, the request
        // parsed above goes unused.
        if (fm.findFragmentById(i) == null) {
            fm.beginTransaction().replace(i, createFragment(request)).commit();
        }
    }

    @Override
    public final void onDestroy() {
        disposables.getClass();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored after the superclass call.
        if (intent == null) {
            return;
        }

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Each ChipListener fragment is expected to be a ChipIdentificationFragment, since the
            // cast throws ClassCastException otherwise.
            if (fragment instanceof ChipListener) {
                ChipIdentificationFragment chipFragment = (ChipIdentificationFragment) ((ChipListener) fragment);
                NfcPinController safety = chipFragment.safetyHelper;
                // Without a safety helper no card handling happens, and only the event bus is
                // dereferenced.
                if (safety == null) {
                    chipFragment.eventBus.getClass();
                } else {
                    Placeholder disposables = safety.guard;
                    Objects.toString(intent);
                    disposables.getClass();
                    // The intent goes to the card service, and its status together with the
                    // helper's session is mapped to a StatusCode. A non-null code is shown as an
                    // NFC error on the card view.
                    StatusCode result = ErrorCodeMapper.toResultCode(safety.cardService.setIntent(intent), safety.session);
                    if (result != null) {
                        safety.cardView.onNfcError(result);
                    }

                    // After the intent is handled, a FlagSetterTask for the presenter starts on
                    // the presenter's UI executor, which must be a HandlerThreadRunner.
                    ReadingFlowController presenter = chipFragment.presenter;
                    presenter.logger.getClass();
                    ((HandlerThreadRunner) presenter.uiExecutor).onStart(new FlagSetterTask(presenter));
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        disposables.getClass();
    }

    @Override
    public final void onPause() {
        super.onPause();
        disposables.getClass();
        // Cleanup runs only when the activity is finishing, not for a pause that a resume may
        // follow. The "cleanUp" dispatcher is created lazily once and kept in GlobalHolder, so
        // later activities reuse it.
        if(isFinishing()) {
            if(GlobalHolder.pendingRequest == null) {
                GlobalHolder.pendingRequest = new ThreadDispatcher("cleanUp");
            }

            GlobalHolder.pendingRequest.onStart(this::releaseStaticState);
        }
    }

    /**
     * Gives the static finishFromFragment access to the superclass finish.
     */
    private void finishWithSuper() {
        super.finish();
    }
}
