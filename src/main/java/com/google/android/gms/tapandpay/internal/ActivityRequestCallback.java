/*
 * A RemoteCall that sends the stored ActivityRequest to the service's startActivityRequest,
 * together with an ActivityLaunchCallbacks built from the stored Activity and request code. accept
 * casts its two arguments to TapAndPayClient and TaskCompletionSource, raising ClassCastException
 * for other types, and the binder call may throw RemoteException.
 */
package com.google.android.gms.tapandpay.internal;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ActivityRequestCallback implements RemoteCall {

    public final ActivityRequest request;
    public final Activity activity;
    public final int requestCode;

    /**
     * The third argument, enabled, is stored as requestCode and is the int later handed to
     * ActivityLaunchCallbacks.
     */
    public ActivityRequestCallback(ActivityRequest request, Activity activity, int enabled) {
        this.request = request;
        this.activity = activity;
        this.requestCode = enabled;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        ActivityRequest activityRequest = this.request;
        Activity service = this.activity;
        int callback = this.requestCode;
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((TapAndPayService) client.getService()).startActivityRequest(activityRequest, new ActivityLaunchCallbacks(service, callback));
    }
}
