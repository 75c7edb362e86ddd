/*
 * A RemoteCall that passes the stored AccountRequest to the service's setAccount, together with an
 * ActivityStatusCallback wrapping the call's TaskCompletionSource. That callback settles the task
 * from onBundleResult and treats a status that carries a resolution as success.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class SetAccountCallback implements RemoteCall {

    public final AmountFormatter service;
    /**
     * Sent unchanged to setAccount as the payload of the call.
     */
    public final AccountRequest request;

    public SetAccountCallback(AmountFormatter service, AccountRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        AccountRequest payload = this.request;
        // Throws ClassCastException unless the arguments are a TapAndPayClient and a TaskCompletionSource.
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).setAccount(payload, new ActivityStatusCallback(callback, taskPayload));
    }
}
