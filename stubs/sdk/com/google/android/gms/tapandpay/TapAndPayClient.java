/*
 * Stand-in for the Google Pay push-provisioning SDK's client (play-services-tapandpay's
 * TapAndPayClient), which no registry serves. It answers as a device whose wallet app is set up but holds
 * no card of this issuer: an active wallet and a hardware id, an empty token list, no token to
 * view. Wallet creation and push provisioning open nothing here (no wallet app on this host).
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;

public class TapAndPayClient {

    private static final String TAG = "TapAndPayClient";
    /** The wallet's status code for "no such token". */
    private static final int TOKEN_NOT_FOUND = 15003;
    private static final String WALLET_ID = UUID.randomUUID().toString();

    private final Context context;
    /** Kept for the client's life; the token list here never changes, so none is called. */
    private final List<TapAndPay.DataChangedListener> listeners = new ArrayList<>();

    TapAndPayClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<String> getActiveWalletId() {
        return Tasks.forResult(WALLET_ID);
    }

    public Task<String> getStableHardwareId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Tasks.forResult(id != null ? id : "");
    }

    public Task<List<TokenInfo>> listTokens() {
        return Tasks.forResult(Collections.<TokenInfo>emptyList());
    }

    public Task<PendingIntent> viewToken(ViewTokenRequest request) {
        return Tasks.forException(new ApiException(new Status(TOKEN_NOT_FOUND, "No token " + request.getIssuerTokenId())));
    }

    public void createWallet(Activity activity, int requestCode) {
        Log.i(TAG, "createWallet: the wallet is already active");
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        Log.i(TAG, "pushTokenize: no wallet app on this host for card ending " + request.getLastDigits() + " of "
            + (request.getUserAddress() == null ? "" : request.getUserAddress().getName()));
    }

    public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeDataChangedListener(TapAndPay.DataChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
