/*
 * Receives the result of a launched activity, reads the first CertificateResult carried in its
 * intent, and either reports a StatusCode through onChipError or packages the signed-hash fields
 * into SignedHashData. The handler reaches everything through the fragment's permissionHelper,
 * whose context is the error sink and whose encodedPayload becomes the request id, so that field
 * must be set before a result arrives. On success, two tasks are scheduled against the fragment
 * held by that context. A ShowResultTask runs on the host activity's UI thread, and a
 * DelayedFragmentTask runs on the main looper one second later.
 */
package app.ekyc3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;
import idcard.CertificateResult;

/**
 * ActivityResult Callback
 *
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    @NonNull
    public final ChipIdentificationFragment2 activity;

    public ActivityResultHandler(@NonNull ChipIdentificationFragment2 activity) {
        this.activity = activity;
    }

    /**
     * Call back.
     *
     * @param result result
     */
    @Override
    public final void onActivityResult(ActivityResult result) {
        // Every failure path without a result code reports StatusCode(59): missing intent data, an
        // empty or null result array, or a null first result.
        ITrustLauncher presenter = activity.permissionHelper;
        // A missing intent means there is nothing to parse, so no CertificateResult is read.
        Intent intent = result.getData();
        if (intent == null) {
            presenter.context.onChipError(new StatusCode(59));
        } else {
            CertificateResult[] readResults = CertificateResult.parseFromIntent(intent);
            // Only the first parsed result is used; any further elements are ignored.
            if (readResults != null && readResults.length != 0) {
                CertificateResult readResult = readResults[0];
                if (readResult == null) {
                    presenter.context.onChipError(new StatusCode(59));
                } else {
                    // A non-null mapping of the result's status code is treated as a failure and
                    // reported as is; null is the only outcome that continues to the success path.
                    StatusCode error = ErrorCodeMapper.toResultCode(readResult.getStatusCode(), null);
                    if (error != null) {
                        presenter.context.onChipError(error);
                    } else {
                        ChipErrorHandler view = presenter.context;
                        String requestId = presenter.encodedPayload;
                        String hashAlgOid = readResult.getAlgorithm();
                        String expectedHash = readResult.getEncodedDigest();
                        String signature = readResult.getEncodedSignature();
                        String signingCert = readResult.getEncodedHash();
                        // The request id comes from the presenter, not the read result; the other
                        // four values are copied from the first CertificateResult.
                        SignedHashData data = new SignedHashData(requestId, hashAlgOid, expectedHash, signature, signingCert);
                        ChipIdentificationFragment2 fragment = view.activity;
                        ShowResultTask showTask = new ShowResultTask(fragment, data);
                        Activity hostActivity = fragment.getActivity();
                        // A null host activity means the fragment is not attached, and the show
                        // task is then not run at all.
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(showTask);
                        }
                        DelayedFragmentTask delayedTask = new DelayedFragmentTask(fragment);
                        Context context = fragment.getActivity();
                        if (context != null) {
                            // Posted 1000 ms after the show task was queued, on the main looper of
                            // the fragment's current activity; it is skipped when no activity is
                            // attached.
                            new Handler(context.getMainLooper()).postDelayed(delayedTask, 1000);
                        }
                    }
                }
            } else {
                presenter.context.onChipError(new StatusCode(59));
            }
        }
    }

}
