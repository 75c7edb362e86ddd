package galvelia.internal;

import android.os.RemoteException;

/**
 * Registers the listener, wrapped in k6.i_2, with the service.
 */
public final class DeviceCallback implements k5.i_2 {

    public final com.google.android.gms.common.api.internal.d_2 callback;

    public DeviceCallback(com.google.android.gms.common.api.internal.d_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        com.google.android.gms.common.api.internal.d_2 listener = this.callback;
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        k6.i_2 wrapper = new k6.i_2(null, listener);
        ((GalveLiaService) client.B()).registerListener(wrapper);
        // The task completes with null right after registration, not on a later callback.
        taskPayload.setResult(null);
    }
}
