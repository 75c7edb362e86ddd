package app.ekyc3;

/**
 * Parts of the terms agree step: the presenter slots, the step's state, the request client and the
 * threads the request runs and answers on.
 */
public final class FlowCache {
    public final ImageSet owner;
    public final FlowStateListener listener;
    public final ErrorMapper4 mapper;
    public final ChipReaderListener request;
    public final ChipReaderListener callback;

    public FlowCache(ImageSet owner, FlowStateListener listener, ErrorMapper4 mapper,
                     ChipReaderListener request, ChipReaderListener callback) {
        this.owner = owner;
        this.listener = listener;
        this.mapper = mapper;
        this.request = request;
        this.callback = callback;
    }
}
