package galvelia.internal;

import android.os.RemoteException;

/**
 * Sends a card-service request with the stored payload. The result reaches the task through
 * CardServiceTaskCallbacks.
 */
public final class CardServiceCallback implements k5.i_2 {

    public final AmountFormatter service;
    public final n6.a_2 request;

    public CardServiceCallback(AmountFormatter service, n6.a_2 request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        n6.a_2 payload = this.request;
        // Throws ClassCastException unless the API client is a GalveLiaClient and the task source
        // is a TaskCompletionSource.
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((GalveLiaService) client.B()).requestCardService(payload, new CardServiceTaskCallbacks(callback, taskPayload));
    }
}
