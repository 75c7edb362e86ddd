package app.ekyc3;

/**
 * Wraps an upstream {@link DeferredTask} and passes its results through a
 * {@link RetryingCallback}.
 */
public final class TimedSource extends DeferredTask {
    /**
     * The wrapped source runs only through execute; this class adds retry handling around it.
     */
    public final DeferredTask upstream;
    public final ChipReaderListener scheduler;

    /**
     * @param upstream   the base source to wrap
     * @param scheduler  listener handed to the retrying callback
     * @param retryCount number of retry attempts
     * @param delayMs    value stored as the timeout
     * @param mapper     failure callback handed to the retrying callback
     */
    public TimedSource(DeferredTask upstream,
                ChipReaderListener scheduler,
                int retryCount, long delayMs,
                FailureCallback mapper) {
        this.upstream   = upstream;
        this.scheduler  = scheduler;
        // retryCount, timeout and config are inherited fields; newRequest overwrites them after
        // construction.
        this.retryCount = retryCount;
        this.timeout = delayMs;
        this.config  = mapper;
    }

    @Override
    public final void execute(ErrorResultCallback observer) {
        // 1) Wrap the downstream observer with the retry logic
        ErrorResultCallback retryingObserver =
        new RetryingCallback(upstream, observer, scheduler, retryCount, config);

        // 2) Run the upstream with the wrapped observer
        upstream.execute(retryingObserver);
    }
}
