package app.ekyc3;

import asia.liquidinc.ekyc.repackage.TitledException;

import java.util.List;

/**
 * Sends list items one after another; a failure at any index stops the chain.
 */
public final class FallbackCallback implements CompletionCallback {

    public final EventDispatcherHolder owner;
    public final int index;
    public final List items;

    public FallbackCallback(EventDispatcherHolder holder, int i, List list) {
        owner = holder;
        index = i;
        items = list;
    }


    @Override
    public final void onError(Throwable error) {
        // TitledException is reported as maintenance; any other error is reported as a network
        // error.
        if (error instanceof TitledException) {
            owner.logger.report(ChipStatus.MAINTENANCE, error);
        } else {
            owner.logger.report(ChipStatus.NETWORK_ERROR, error);
        }
        EventDispatcherHolder dispatcher = owner;
        StateBundle bundle = dispatcher.logger.source;
        dispatcher.complete(bundle.source, bundle.store, 1, null);
    }

    @Override
    public final void onComplete() {
        // Example: with 3 items, index 2 gives next 3, which is not below 3, so the final submit
        // runs.
        int next = index + 1;
        if (next < items.size()) {
            EventDispatcherHolder.sendNext(owner, next, items.size(), owner.uploadSettings.target, items);
        } else {
            EventDispatcherHolder dispatcher = owner;
            dispatcher.client.submit(dispatcher.sessionId, dispatcher.payload)
                    .subscribe(new FinalCallback(dispatcher));
        }
    }


}
