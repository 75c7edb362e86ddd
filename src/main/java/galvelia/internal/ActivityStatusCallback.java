package galvelia.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;

final class ActivityStatusCallback extends BaseGalveLiaCallbacks {

    final com.google.android.gms.tasks.TaskCompletionSource listener;

    ActivityStatusCallback(AmountFormatter service, com.google.android.gms.tasks.TaskCompletionSource listener) {
        this.listener = listener;
    }

    @Override
    public final void onBundleResult(Status status, Bundle bundle) {
        // Status.q is passed instead of status whenever status.B0() is true.
        k5.l_2.b(status.B0() ? Status.q : status, status.y0(), this.listener);
    }
}
