package galvelia.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Connection to the tap-and-pay service. It binds with the action returned by D and uses the
 * descriptor returned by C.
 */
public final class GalveLiaClient extends m5.g_2 {

    public GalveLiaClient(Context context, Looper looper, k5.d_2 callbacks, k5.h_2 failureListener, m5.d_2 settings) {
        super(context, looper, 79, settings, callbacks, failureListener);
    }

    @Override
    protected final IInterface q(IBinder binder) {
        // Use the local implementation when the binder lives in this process, else a proxy.
        GalveLiaService service;
        // A null binder gives null rather than a proxy.
        if (binder == null) {
            service = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.tapandpay.internal.IGalveLiaService");
            // In the same process, queryLocalInterface returns the implementation itself, so calls
            // skip parceling. Otherwise the binder is wrapped in a new GalveLiaService proxy.
            service = localInterface instanceof GalveLiaService ? (GalveLiaService) localInterface : new GalveLiaService(binder);
        }
        return service;
    }

    @Override
    protected final String C() {
        // Must equal the descriptor that q passes to queryLocalInterface.
        return "com.google.android.gms.tapandpay.internal.IGalveLiaService";
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.tapandpay.service.BIND";
    }

    @Override
    public final boolean Q() {
        return true;
    }

    @Override
    protected final Bundle y() {
        // A new empty Bundle is returned on every call.
        return new Bundle();
    }

    @Override
    public final int i() {
        return 12800000;
    }

    @Override
    public final i5.d_2[] t() {
        return k6.f_2.y;
    }
}
