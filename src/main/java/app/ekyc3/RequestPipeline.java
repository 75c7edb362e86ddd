/*
 * Starts a chip verification run and then signals the network processor. The verify task is built
 * from the request factory and the signed hash data held in the timer. It is wrapped in a message
 * forwarder and given its timeout, retry count and a no-op failure callback. It is then executed
 * with the success and error listeners and an adapter pointing back to this pipeline.
 */
package app.ekyc3;

public final class RequestPipeline {
    public final CaptureCommand component;
    public final StepStateTracker context;
    public final ChipRequestFactory requestFactory;
    public final ScanSession network;
    public final ChipReaderListener onError;
    public final ChipReaderListener onSuccess;
    public final ValueHolder timer;

    public RequestPipeline(
            CaptureCommand component,
            ScanSession network,
            ValueHolder timer,
            StepStateTracker context,
            ChipRequestFactory requestFactory,
            ChipReaderListener onSuccess,
            ChipReaderListener onError) {
        this.component = component;
        this.network = network;
        this.timer = timer;
        this.context = context;
        this.requestFactory = requestFactory;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    /**
     * Acts only while no request exists: sets attempts to 2, runs verification with a 2000 ms
     * timeout and 2 retries, then starts the network processor.
     */
    public final void run() {
        // Once a request exists, the whole call is skipped, including the processor signal.
        if (this.context.state.request == null) {
            SignedHashData personInfo = this.timer.value;
            this.context.state.attempts = 2;
            ChipRequestFactory chipRequestFactory = this.requestFactory;
            ChipReaderListener chipReaderListener = this.onSuccess;
            ChipReaderListener chipReaderListener2 = this.onError;
            DeferredTask task = new MessageForwarder(new VerifyTask(chipRequestFactory, personInfo));
            task.timeout = 2000L;
            task.retryCount = 2;
            task.config = new NoOpFailureCallback();
            // createPoller takes the success listener and createOperation the error listener; the
            // adapter gives the task a route back to this pipeline.
            task.createPoller(chipReaderListener).createOperation(chipReaderListener2).execute(new ChipReadCallbackAdapter(this));
            // The processor is signalled right after execute is called, not from the success or
            // error listeners.
            this.network.processor.onDone();
        }
    }
}
