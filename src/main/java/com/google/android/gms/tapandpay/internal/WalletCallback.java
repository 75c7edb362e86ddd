/*
 * A RemoteCall that calls the service's requestWallet with a WalletTaskCallbacks holding the
 * stored AmountFormatter and the call's TaskCompletionSource. Casting the arguments raises
 * ClassCastException for other types, and the binder call may throw RemoteException.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class WalletCallback implements RemoteCall {

    public final AmountFormatter service;

    public WalletCallback(AmountFormatter service) {
        this.service = service;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter service = this.service;
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).requestWallet(new WalletTaskCallbacks(service, taskPayload));
    }
}
