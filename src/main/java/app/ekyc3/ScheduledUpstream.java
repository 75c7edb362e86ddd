package app.ekyc3;

public final class ScheduledUpstream extends TaskBuilder {
    public final TaskBuilder upstream;
    public final ChipReaderListener scheduler;
    
    public ScheduledUpstream( TaskBuilder src, ChipReaderListener sch, int retryCount, long timeout, ErrorCallback callback ) {
        this.upstream = src;
        this.scheduler = sch;
        this.retryCount = retryCount;
        this.timeoutMillis = timeout;
        this.errorCallback = callback;
    }

    @Override
    public final void execute( CompletionCallback c ) {
        // Upstream receives a RetryCompletionCallback built from the same upstream, scheduler, retry count
        // and error handler. The timeout is not passed on here.
        upstream.execute( new RetryCompletionCallback( upstream, c, scheduler, retryCount, errorCallback) );
    }
}
