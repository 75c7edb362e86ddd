package app.ekyc3;

/**
 * Parts of the terms fetch step: the presenter slots, the step's state, the API info, the request
 * client and the threads the request runs and answers on.
 */
public final class FlowTracker {
    public final ImageSet owner;
    public final FlowStateListener listener;
    public final ConfigSource label;
    public final ErrorMapper4 mapper;
    public final ChipReaderListener request;
    public final ChipReaderListener callback;

    public FlowTracker(ImageSet owner, FlowStateListener listener, ConfigSource label, ErrorMapper4 mapper,
                       ChipReaderListener request, ChipReaderListener callback) {
        this.owner = owner;
        this.listener = listener;
        this.label = label;
        this.mapper = mapper;
        this.request = request;
        this.callback = callback;
    }
}
