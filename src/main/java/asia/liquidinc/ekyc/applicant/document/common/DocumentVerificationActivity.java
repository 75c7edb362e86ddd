/*
 * Hosts the document capture step. On creation it submits an analytics record, reads the launch
 * arguments bundle, and places one of two capture fragments in the container. It passes the same
 * four values on to that fragment as arguments. Results come back through onResult, which moves to
 * the UI thread and finishes with the result code. When the activity is finishing, onPause queues
 * cleanUp on a dispatcher kept in GlobalHolder, and cleanUp releases static holders shared with
 * the rest of the flow.
 */
package asia.liquidinc.ekyc.applicant.document.common;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.AppHolder;
import app.ekyc3.ChipCardData;
import app.ekyc3.ChipDataFields;
import app.ekyc3.ChipExtraKey;
import app.ekyc3.DocumentType;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.GlobalHolder;
import app.ekyc3.JsonFieldReaderHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.KindNames;
import app.ekyc3.Placeholder;
import app.ekyc3.ResultCode;
import app.ekyc3.ServiceLocator;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.SingletonReleaser;
import app.ekyc3.StaticsReset;
import app.ekyc3.StatusListener;
import app.ekyc3.Submitter;
import app.ekyc3.ThreadDispatcher;
import app.ekyc3.VoidCallback;

public class DocumentVerificationActivity extends AppCompatActivity implements StatusListener {

    public static final int STATE_IDLE = 0;

    public final Placeholder lifecycleGuard = HttpClientFactory.createClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleGuard.getClass();

        setContentView(LayoutIds.activityDocumentVerification);

        // The object from ServiceLocator is cast to AnalyticsLogger, so any other registered type
        // fails here with a ClassCastException.
        AnalyticsLogger analytics = (AnalyticsLogger) ServiceLocator.getApiFacade();
        analytics.getClass();
        // Builds the record from KindNames.nameOf(1), the number 2 and the current timestamp. It
        // is then wrapped with the logger in a Submitter, which the logger's executor starts.
        ChipDataFields fields = new ChipDataFields(
                new ChipCardData(
                        KindNames.nameOf(1),
                        2,
                        AnalyticsLogger.currentTimestamp()
                )
        );
        analytics.executor.onStart(new Submitter(analytics, fields));

        // All four launch values come from the nested bundle under "liquid_function_arguments",
        // not from top-level intent extras. The same keys are reused for the fragment arguments
        // below.
        Bundle intent = getIntent().getBundleExtra("liquid_function_arguments");
        int documentTypeIndex = intent.getInt(ChipExtraKey.DOCUMENT_TYPE.key);
        int verificationMethod = intent.getInt(ChipExtraKey.VERIFICATION_METHOD.key);
        boolean isShowReviewScreen = intent.getBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key);
        boolean isUseIdDocumentVerification = intent.getBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the fragment already in the
        // container, so a new one is added only on first creation. Without this check a fresh
        // capture fragment would replace the restored one and lose its state.
        if (fm.findFragmentById(ViewIds.fragmentContainer) == null) {
            // The caller's index is resolved by ordinal, so it must follow the order of the
            // DocumentType constants.
            DocumentType docType = DocumentType.fromOrdinal(documentTypeIndex);

            Fragment documentFragment;
            // A document whose sides value is 2 gets DocumentCaptureFragment. The cards read by the
            // auto-capture screen (value 1) get DocumentCaptureFragment2.
            if (docType.sides == 2) {
                documentFragment = new DocumentCaptureFragment();
            } else {
                documentFragment = new DocumentCaptureFragment2();
            }

            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt(ChipExtraKey.DOCUMENT_TYPE.key, documentTypeIndex);
            fragmentArgs.putInt(ChipExtraKey.VERIFICATION_METHOD.key, verificationMethod);
            fragmentArgs.putBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key, isShowReviewScreen);
            fragmentArgs.putBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key, isUseIdDocumentVerification);
            documentFragment.setArguments(fragmentArgs);

            // replace rather than add keeps exactly one fragment in the container.
            fm.beginTransaction().replace(ViewIds.fragmentContainer, documentFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the activity without calling setResult, so the caller
        // gets RESULT_CANCELED unless a result was set earlier.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        lifecycleGuard.getClass();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleGuard.getClass();
        // Cleanup runs only when the activity is leaving for good. An ordinary pause, such as
        // moving to the background, keeps the shared state so the flow can continue.
        if (isFinishing()) {
            // The dispatcher is created once and kept in a static field. Later finishes of this
            // activity or of the face activity reuse the same instance.
            if (GlobalHolder.pendingRequest == null)
                GlobalHolder.pendingRequest = new ThreadDispatcher("cleanUp");
            GlobalHolder.pendingRequest.onStart(new VoidCallback() {
                @Override
                public void onEvent() {
                    cleanUp();
                }
            });
        }
    }

    // Releases the shared state held for the document flow.
    public void cleanUp() {
        // The face activity passes 2 here. JsonFieldReaderHolder, PublicKeyProviderHolder and AppHolder are cleared
        // by both cleanUp methods.
        ExecutorRegistry.stopAll(1);
        SharedStoreHolder.instance = null;
        SingletonReleaser.releaseStatics();
        JsonFieldReaderHolder.instance = null;
        PublicKeyProviderHolder.session = null;
        AppHolder.instance = null;
        StaticsReset.clearStatics();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleGuard.getClass();
    }

    @Override
    public void onResult(ResultCode result) {
        runOnUiThread(() -> finishWithResult(result));
    }

    /**
     * The result code is result.value, and the returned Intent carries no extras.
     */
    public void finishWithResult(ResultCode result) {
        Intent returnIntent = new Intent();
        setResult(result.value, returnIntent);
        super.finish();
    }
}
