package galvelia.internal;

import android.os.RemoteException;

/**
 * Sends the stored account request to setAccount. ActivityStatusCallback hands the result to the
 * task.
 */
public final class SetAccountCallback implements k5.i_2 {

    public final AmountFormatter service;
    public final n6.f_2 request;

    public SetAccountCallback(AmountFormatter service, n6.f_2 request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        n6.f_2 payload = this.request;
        // Throws ClassCastException unless the arguments are a GalveLiaClient and a TaskCompletionSource.
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((GalveLiaService) client.B()).setAccount(payload, new ActivityStatusCallback(callback, taskPayload));
    }
}
