/*
 * A RemoteCall that sends the stored SessionRequest to the service's requestCardService along with
 * a CardServiceTaskCallbacks. That callback object is given the stored AmountFormatter and the
 * call's TaskCompletionSource. The service comes from the TapAndPayClient's getService, and the
 * binder call may throw RemoteException.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

import provisioning.SessionRequest;

public final class CardServiceCallback implements RemoteCall {

    public final AmountFormatter service;
    /**
     * Sent to requestCardService as the payload of the call.
     */
    public final SessionRequest request;

    public CardServiceCallback(AmountFormatter service, SessionRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        SessionRequest payload = this.request;
        // Throws ClassCastException unless the API client is a TapAndPayClient and the task source
        // is a TaskCompletionSource.
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).requestCardService(payload, new CardServiceTaskCallbacks(callback, taskPayload));
    }
}
