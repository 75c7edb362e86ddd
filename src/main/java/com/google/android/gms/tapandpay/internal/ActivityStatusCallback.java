/*
 * Settles a TaskCompletionSource from the service's onBundleResult through
 * TaskUtil.setResultOrApiException, and SetAccountCallback creates it for setAccount. In both
 * branches the value handed to TaskUtil is the status's resolution.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;

final class ActivityStatusCallback extends BaseTapAndPayCallbacks {

    final com.google.android.gms.tasks.TaskCompletionSource listener;

    ActivityStatusCallback(AmountFormatter service, com.google.android.gms.tasks.TaskCompletionSource listener) {
        this.listener = listener;
    }

    @Override
    public final void onBundleResult(Status status, Bundle bundle) {
        // Status.RESULT_SUCCESS is passed instead of status whenever status.hasResolution() is true.
        TaskUtil.setResultOrApiException(status.hasResolution() ? Status.RESULT_SUCCESS : status, status.getResolution(), this.listener);
    }
}
