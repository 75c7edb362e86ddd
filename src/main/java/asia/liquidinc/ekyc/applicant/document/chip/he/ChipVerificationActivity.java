/*
 * Hosts the chip-verification flow in one fragment container and switches it between chip reading
 * and document capture. onCreate logs a start record, then on first creation picks
 * ChipVerificationFragment2 when the launch intent carries extraneous_chip_data and
 * ChipVerificationFragment otherwise, passing document type and verification method as arguments.
 * New intents are handed to the chip controller of each reading fragment. Completion and cancel
 * events are posted to the UI thread, where the route handlers either show the next screen or
 * notify ChipResultListener fragments and finish through FinishActivityTask. When the activity is
 * finishing, onPause schedules cleanUp to clear shared static state.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

import java.util.Objects;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.AppHolder;
import app.ekyc3.AppScope;
import app.ekyc3.ReadingMethod;
import app.ekyc3.CardReadPresenter;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.ChipCardData;
import app.ekyc3.ChipDataFields;
import app.ekyc3.StatusCode;
import app.ekyc3.ChipResultListener;
import app.ekyc3.DocumentRequest;
import app.ekyc3.ErrorCodeMapper;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FinishActivityTask;
import app.ekyc3.FinishCallback2;
import app.ekyc3.GlobalHolder;
import app.ekyc3.JsonFieldReaderHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.KindNames;
import app.ekyc3.NfcPinController;
import app.ekyc3.Placeholder;
import app.ekyc3.ResultCode;
import app.ekyc3.ServiceLocator;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.SingletonReleaser;
import app.ekyc3.StaticsReset;
import app.ekyc3.StatusListener;
import app.ekyc3.Submitter;
import app.ekyc3.Tag3;
import app.ekyc3.Tag4;
import app.ekyc3.ThreadDispatcher;

public class ChipVerificationActivity extends AppCompatActivity implements Tag3, StatusListener {

    /**
     * Only getClass is called on this in the lifecycle methods, which throws if it is null and
     * does nothing else.
     */
    public final Placeholder binding = HttpClientFactory.createClient();

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.getClass();

        setContentView(LayoutIds.chip_verification_activity);

        // Logs the start of the flow: a record built from a kind name, a fixed value and the
        // current timestamp is wrapped and handed to the logger's executor through a Submitter.
        final AnalyticsLogger serviceProvider = (AnalyticsLogger) ServiceLocator.getApiFacade();
        serviceProvider.getClass();
        final ChipCardData cardInfo = new ChipCardData(
                KindNames.nameOf(3),
                2,
                AnalyticsLogger.currentTimestamp()
        );
        final ChipDataFields chipStartLog = new ChipDataFields(
                cardInfo
        );
        serviceProvider.executor.onStart(new Submitter(serviceProvider, chipStartLog));

        final Intent intent = getIntent();
        // Missing int extras fall back to -1, and a null extraneous_chip_data selects the plain
        // ChipVerificationFragment below.
        final int documentType = intent.getIntExtra("liquid_document_type", -1);
        final int verificationMethod = intent.getIntExtra("verification_method", -1);
        final DocumentRequest docVerificationData = (DocumentRequest) intent.getSerializableExtra("extraneous_chip_data");

        final FragmentManager manager = getSupportFragmentManager();
        // はじめだけ
        if (manager.findFragmentById(ViewIds.fragment_container) == null) {
            final Fragment fragment;
            if (docVerificationData != null) {
                fragment = new ChipVerificationFragment2();
                Bundle bundle = new Bundle();
                bundle.putInt("liquid_document_type", documentType);
                bundle.putInt("verification_method", verificationMethod);
                bundle.putSerializable("extraneous_chip_data", docVerificationData);
                fragment.setArguments(bundle);
            } else {
                fragment = new ChipVerificationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("liquid_document_type", documentType);
                bundle.putInt("verification_method", verificationMethod);
                fragment.setArguments(bundle);
            }
            manager.beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
        }
    }

    @Override
    public final void onDestroy() {
        binding.getClass();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        final FragmentManager manager = getSupportFragmentManager();
        // Each fragment implementing Tag4 is cast to ChipVerificationFragment, so every such
        // fragment must be one or the cast throws.
        for (Fragment fragment : manager.getFragments()) {
            if (!(fragment instanceof Tag4)) {
                continue;
            }
            final NfcPinController controller = ((ChipVerificationFragment) (Tag4)
                    fragment).chipController;
            // A fragment whose controller is not yet set is skipped and gets no part of the new
            // intent.
            if (controller == null) {
                ((ChipVerificationFragment) (Tag4) fragment).logger.getClass();
                continue;
            }
            final Placeholder binding = controller.guard;
            Objects.toString(intent);
            binding.getClass();

            // The intent goes to the card service; its result is mapped with the controller's
            // session to a status code, and a non-null code is reported to the card view as an NFC
            // error.
            final StatusCode resultCode = ErrorCodeMapper.toResultCode(controller
                    .cardService.setIntent(intent),
                    controller.session);

            if (resultCode != null) {
                controller.cardView.onNfcError(resultCode);
            }

            // The presenter's FinishCallback2 is started on its dispatcher whether or not an error
            // was reported above.
            final CardReadPresenter presenter = ((ChipVerificationFragment) (Tag4)
                    fragment).presenter;
            presenter.analytics.getClass();
            final AppScope appScope = presenter.dispatcher;
            final FinishCallback2 runnable = new FinishCallback2(
                    presenter
            );
            appScope.onStart(runnable);

        }
    }

    @Override
    public final void onResult(final ResultCode resultCode) {
        runOnUiThread(new FinishActivityTask(this, resultCode));
    }

    @Override
    public final void onResume() {
        super.onResume();
        binding.getClass();
    }

    @Override
    public final void onPause() {
        binding.getClass();
        super.onPause();
        // Cleanup runs only when finishing, so a pause for a configuration change keeps the shared
        // state; the dispatcher is created once in GlobalHolder and reused by later instances.
        if (isFinishing()) {
            if (GlobalHolder.pendingRequest == null) {
                GlobalHolder.pendingRequest = new ThreadDispatcher("cleanUp");
            }
            GlobalHolder.pendingRequest.onStart(this::cleanUp);
        }
    }

    public static void finishActivity (ChipVerificationActivity activity) {
        activity.finish();
    }

    /**
     * Reports that chip reading finished; handleCaptureRoute then moves READ_CHIP on to CAPTURE.
     */
    public final void startChipRead() {
        final ReadingMethod resultScreen = ReadingMethod.READ_CHIP;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleCaptureRoute(resultScreen);
            }
        });
    }

    /**
     * Picks the step after event: READ_CHIP leads to CAPTURE, while CAPTURE and any other value
     * leave next null and finish with OK. For example, startChipRead passes READ_CHIP, so
     * listeners get onCancel2 and the capture fragment replaces the reader.
     */
    public final void handleCaptureRoute(ReadingMethod event) {
        ReadingMethod next = null;

        switch (event) {
            case CAPTURE:
                next = null;
                break;
            case READ_CHIP:
                next = ReadingMethod.CAPTURE;
                break;
        }
        if (next == null) {
            // 本当に完了
            final ResultCode resultCode = ResultCode.OK;
            final FragmentManager fm = getSupportFragmentManager();
            // Every ChipResultListener fragment receives the result before the activity is
            // finished.
            for(Fragment f : fm.getFragments()) {
                if (f instanceof ChipResultListener) {
                    ((ChipResultListener) f).onResult(resultCode);
                }
            }
            runOnUiThread(new FinishActivityTask(this, resultCode));
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            for(Fragment f : fm.getFragments()) {
                if (f instanceof ChipResultListener) {
                    ((ChipResultListener) f).onCancel2();
                }
            }
            showRoute(next);
        }
    }

    /**
     * Posts the cancel to the UI thread, where handleCancelRoute chooses between going back and
     * ending the flow.
     */
    public final void onCancel(final ReadingMethod navState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleCancelRoute(navState);
            }
        });
    }

    /**
     * Cancelling CAPTURE returns to READ_CHIP; cancelling READ_CHIP, or any other step, leaves
     * next null and ends the flow with CANCEL.
     */
    public final void handleCancelRoute(ReadingMethod navState) {
        ReadingMethod next = null;
        switch (navState) {
            case CAPTURE:
                next = ReadingMethod.READ_CHIP;
                break;
            case READ_CHIP:
        }
        if (next == null) {
            // 本当にキャンセル
            final ResultCode resultCode = ResultCode.CANCEL;
            // ChipResultListener.onResult(ResultCode.CANCEL) を投げる
            final FragmentManager fm = getSupportFragmentManager();
            for(Fragment f : fm.getFragments()) {
                if (f instanceof ChipResultListener) {
                    ((ChipResultListener) f).onResult(resultCode);
                }
            }
            runOnUiThread(new FinishActivityTask(this, resultCode));
        } else {
            // ReadingMethod.READ_CHIPに遷移
            // ChipResultListener.onCancel2 を投げる
            final FragmentManager fm = getSupportFragmentManager();
            for(Fragment f : fm.getFragments()) {
                if (f instanceof ChipResultListener) {
                    ((ChipResultListener) f).onCancel2();
                }
            }
            showRoute(next);
        }
    }

    /**
     * Extras are read from getIntent, which onNewIntent here does not update, so they come from
     * the intent that started the activity.
     */
    public final void showRoute(ReadingMethod navState) {
        Fragment fragment = null;
        final FragmentManager manager = getSupportFragmentManager();
        final Intent intent = getIntent();
        final int documentType = intent.getIntExtra("liquid_document_type", -1);
        final int verificationMethod = intent.getIntExtra("verification_method", -1);
        final DocumentRequest docVerificationData = (DocumentRequest) intent.getSerializableExtra("extraneous_chip_data");
        switch (navState) {
            case CAPTURE:
                // The capture fragment is created without arguments.
                fragment = new DocumentCaptureFragment3();
                break;
            case READ_CHIP:
                if (docVerificationData != null) {
                    fragment = new ChipVerificationFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("liquid_document_type", documentType);
                    bundle.putInt("verification_method", verificationMethod);
                    bundle.putSerializable("extraneous_chip_data", docVerificationData);
                    fragment.setArguments(bundle);
                } else {
                    fragment = new ChipVerificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("liquid_document_type", documentType);
                    bundle.putInt("verification_method", verificationMethod);
                    fragment.setArguments(bundle);
                }
                break;
            default:
                // Only CAPTURE and READ_CHIP have screens; any other value throws here.
                throw new IllegalStateException("Unknown route model = " + navState);
        }
        // The replace is committed without adding to the back stack, so the previous screen is
        // dropped rather than kept for back navigation.
        manager.beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
    }

    /**
     * Stops registered executors and drops the static holders and the card reader so a later run
     * starts without state from this one; it is scheduled from onPause through the shared
     * dispatcher.
     */
    public final void cleanUp() {
        ExecutorRegistry.stopAll(3);
        SharedStoreHolder.instance = null;
        SingletonReleaser.releaseStatics();
        JsonFieldReaderHolder.instance = null;
        PublicKeyProviderHolder.session = null;
        AppHolder.instance = null;
        StaticsReset.clearStatics();
        CardReaderProvider.reader = null;
    }
}
