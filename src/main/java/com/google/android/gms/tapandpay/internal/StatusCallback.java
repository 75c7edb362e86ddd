/*
 * Forwards the service's onNameResult to TaskUtil.setResultOrApiException with the
 * TaskCompletionSource given at construction; PaymentCallback creates it for requestPayment.
 */
package com.google.android.gms.tapandpay.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;

final class StatusCallback extends BaseTapAndPayCallbacks {

    final com.google.android.gms.tasks.TaskCompletionSource listener;

    StatusCallback(AmountFormatter service, com.google.android.gms.tasks.TaskCompletionSource callback) {
        this.listener = callback;
    }

    @Override
    public final void onNameResult(Status status, String value) {
        // The status and the name string go to TaskUtil unchanged.
        TaskUtil.setResultOrApiException(status, value, this.listener);
    }
}
