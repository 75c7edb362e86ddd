/*
 * A stateless RemoteCall exposed as the single INSTANCE, since the constructor is private. accept
 * settles nothing on the TaskCompletionSource it receives.
 */
package com.google.android.gms.tapandpay.internal;

import com.google.android.gms.common.api.internal.RemoteCall;

public final class NoOpCallback implements RemoteCall {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    // Only checks the argument types; no service call is made.
    @Override
    public final void accept(Object apiClient, Object taskSource) {
        // An argument of the wrong type surfaces here as ClassCastException.
        TapAndPayClient client = (TapAndPayClient) apiClient;
        com.google.android.gms.tasks.TaskCompletionSource listener = (com.google.android.gms.tasks.TaskCompletionSource) taskSource;
    }
}
