/*
 * Stand-in for the Google Pay push-provisioning SDK's entry point (named GalveLia by the app's
 * code), which no registry serves. Hands out the wallet client; see GalveLiaClient.
 */
package galvelia;

import android.app.Activity;
import android.content.Context;

public final class GalveLia {

    /** Told when the wallet's tokens change. */
    public interface DataChangedListener {
        void onDataChanged();
    }

    private GalveLia() {
    }

    public static GalveLiaClient getClient(Activity activity) {
        return new GalveLiaClient(activity);
    }

    public static GalveLiaClient getClient(Context context) {
        return new GalveLiaClient(context);
    }
}
