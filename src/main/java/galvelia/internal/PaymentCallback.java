package galvelia.internal;

import android.os.RemoteException;

/**
 * Requests a payment. StatusCallback passes the result to the task.
 */
public final class PaymentCallback implements k5.i_2 {

    public final AmountFormatter service;

    public PaymentCallback(AmountFormatter service) {
        this.service = service;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter callback = this.service;
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((GalveLiaService) client.B()).requestPayment(new StatusCallback(callback, taskPayload));
    }
}
