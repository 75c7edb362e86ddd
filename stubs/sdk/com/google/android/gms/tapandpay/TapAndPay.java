/*
 * Stand-in for the Google Pay push-provisioning SDK's entry point (play-services-tapandpay's
 * TapAndPay), which no registry serves. Hands out the wallet client; see TapAndPayClient.
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

public final class TapAndPay {

    /** Told when the wallet's tokens change. */
    public interface DataChangedListener {
        void onDataChanged();
    }

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }

    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }
}
