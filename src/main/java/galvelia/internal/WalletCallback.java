package galvelia.internal;

import android.os.RemoteException;

/**
 * Requests the wallet. WalletTaskCallbacks delivers the result to the task.
 */
public final class WalletCallback implements k5.i_2 {

    public final AmountFormatter service;

    public WalletCallback(AmountFormatter service) {
        this.service = service;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        AmountFormatter service = this.service;
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((GalveLiaService) client.B()).requestWallet(new WalletTaskCallbacks(service, taskPayload));
    }
}
