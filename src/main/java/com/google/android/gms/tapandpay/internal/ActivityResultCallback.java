/*
 * A RemoteCall that calls the service's requestActivityResult with an ActivityLaunchCallbacks
 * built from the stored Activity and int; no request object is sent. accept casts its arguments to
 * TapAndPayClient and TaskCompletionSource, so other types raise ClassCastException.
 */
package com.google.android.gms.tapandpay.internal;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ActivityResultCallback implements RemoteCall {

    /**
     * request holds the Activity and service the int; both go into ActivityLaunchCallbacks.
     */
    public final Activity request;
    public final int service;

    public ActivityResultCallback(Activity request, int service) {
        this.request = request;
        this.service = service;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        Activity activity = this.request;
        int requestCode = this.service;
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).requestActivityResult(new ActivityLaunchCallbacks(activity, requestCode));
    }
}
