/*
 * A RemoteCall that registers a ListenerHolder with the tap-and-pay service and completes the task
 * itself instead of passing it to the service.
 */
package com.google.android.gms.tapandpay.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * Registers the listener, wrapped in ListenerCallbacks, with the service.
 */
public final class DeviceCallback implements RemoteCall {

    public final ListenerHolder callback;

    public DeviceCallback(ListenerHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        ListenerHolder listener = this.callback;
        BaseGmsClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ListenerCallbacks wrapper = new ListenerCallbacks(null, listener);
        ((TapAndPayService) client.getService()).registerListener(wrapper);
        // The task succeeds with null as soon as registerListener returns; if that call throws
        // RemoteException, this line is not reached.
        taskPayload.setResult(null);
    }
}
