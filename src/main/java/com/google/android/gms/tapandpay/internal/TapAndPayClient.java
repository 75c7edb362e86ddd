package com.google.android.gms.tapandpay.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import wallet.Features;

/**
 * Connection to the tap-and-pay service. It binds with the action returned by
 * getStartServiceAction and uses the descriptor returned by getServiceDescriptor.
 */
public final class TapAndPayClient extends GmsClient {

    public TapAndPayClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failureListener, ClientSettings settings) {
        super(context, looper, 79, settings, callbacks, failureListener);
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // Use the local implementation when the binder lives in this process, else a proxy.
        TapAndPayService service;
        // A null binder gives null rather than a proxy.
        if (binder == null) {
            service = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.tapandpay.internal.ITapAndPayService");
            // In the same process, queryLocalInterface returns the implementation itself, so calls
            // skip parceling. Otherwise the binder is wrapped in a new TapAndPayService proxy.
            service = localInterface instanceof TapAndPayService ? (TapAndPayService) localInterface : new TapAndPayService(binder);
        }
        return service;
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must equal the descriptor that createServiceInterface passes to queryLocalInterface.
        return "com.google.android.gms.tapandpay.internal.ITapAndPayService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.tapandpay.service.BIND";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // A new empty Bundle is returned on every call.
        return new Bundle();
    }

    @Override
    public final int getMinApkVersion() {
        return 12800000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return Features.all;
    }
}
