/*
 * A RemoteCall that calls the service's requestPayment with a StatusCallback holding the call's
 * TaskCompletionSource. StatusCallback settles that task through TaskUtil when onNameResult
 * arrives, and arguments of other types raise ClassCastException.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class PaymentCallback implements RemoteCall {

    public final AmountFormatter service;

    public PaymentCallback(AmountFormatter service) {
        this.service = service;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).requestPayment(new StatusCallback(callback, taskPayload));
    }
}
