/*
 * Bundles a CardSource view, a FlowController2 presenter and a CaptureCommand context. At
 * construction it also fetches the EventDispatcher that SharedHandlerHolder gives for that
 * context.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipPresenterHolder {
    public final CardSource view;
    public final FlowController2 presenter;
    public final CaptureCommand context;
    public final EventDispatcher handler;

    public ChipPresenterHolder(@NonNull CardSource view,
                                   @NonNull FlowController2 presenter,
                                   @NonNull CaptureCommand context) {
        this.view = view;
        this.presenter = presenter;
        this.context = context;
        this.handler = SharedHandlerHolder.getInstance(context);
    }
}
