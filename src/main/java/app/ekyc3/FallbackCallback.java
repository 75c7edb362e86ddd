/*
 * Continues a capture sequence one item at a time. When an item completes, the next index is
 * captured, and after the last item the sequencer's dispatcher sends its request and
 * ProcessCallback handles the reply. Errors are routed to the screen navigator and tracked.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.TitledException;

import java.util.List;

public final class FallbackCallback implements CompletionCallback {

    public final CaptureSequencer owner;
    public final int index;
    public final List items;

    public FallbackCallback(CaptureSequencer holder, int i, List list) {
        owner = holder;
        index = i;
        items = list;
    }


    @Override
    public final void onError(Throwable error) {
        // A TitledException is reported as MAINTENANCE and anything else as NETWORK_ERROR, and
        // both then track an event with value 1.
        if (error instanceof TitledException) {
            owner.screenNavigator.onError(VerificationError2.MAINTENANCE, error);
        } else {
            owner.screenNavigator.onError(VerificationError2.NETWORK_ERROR, error);
        }
        CaptureSequencer dispatcher = owner;
        VerificationFlowState bundle = dispatcher.screenNavigator.state;
        dispatcher.trackEvent(bundle.reader, bundle.camera, 1, null);
    }

    @Override
    public final void onComplete() {
        int next = index + 1;
        // Example: with 3 items, completing index 1 captures index 2; completing index 2 gives 3,
        // which is not below 3, so the request is sent instead.
        if (next < items.size()) {
            CaptureSequencer.captureNext(owner, next, items.size(), owner.lifecycleBinder.pathSet, items);
        } else {
            CaptureSequencer dispatcher = owner;
            dispatcher.dispatcher.request(dispatcher.frontView, dispatcher.captureArea)
                    .execute(new ProcessCallback(dispatcher));
        }
    }


}
