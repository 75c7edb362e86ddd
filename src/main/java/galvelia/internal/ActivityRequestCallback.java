package galvelia.internal;

import android.app.Activity;
import android.os.RemoteException;

/**
 * Starts an activity request. The outcome goes through ActivityLaunchCallbacks to the stored
 * activity and request code.
 */
public final class ActivityRequestCallback implements k5.i_2 {

    public final n6.c_2 request;
    public final Activity activity;
    public final int requestCode;

    public ActivityRequestCallback(n6.c_2 request, Activity activity, int enabled) {
        this.request = request;
        this.activity = activity;
        // The constructor argument named enabled is stored as the request code.
        this.requestCode = enabled;
    }

    @Override
    public final void accept(Object apiClient, Object taskSource) throws RemoteException {
        n6.c_2 activityRequest = this.request;
        Activity service = this.activity;
        int callback = this.requestCode;
        // Throws ClassCastException unless the API client is a GalveLiaClient.
        m5.c_2 client = (GalveLiaClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource taskPayload = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
        ((GalveLiaService) client.B()).startActivityRequest(activityRequest, new ActivityLaunchCallbacks(service, callback));
    }
}
