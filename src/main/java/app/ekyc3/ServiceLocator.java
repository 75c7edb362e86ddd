package app.ekyc3;

public abstract class ServiceLocator {

    /**
     * Builds the AnalyticsLogger once and returns the cached instance after that; shared holders
     * that are already set are reused, not replaced.
     */
    public static CaptureCommand getApiFacade() {
        if (apiFacade == null) {
            HandlerThreadRunner scope = new HandlerThreadRunner("apiLogger");
            if (SharedHolder4.state == null) {
                // The request builder is needed only to build ScanState, so it is created inside
                // this branch.
                if (RequestBuilderHolder.builder == null) {
                    HttpClient client = HttpClients.create();
                    LogPrinter printer = new LogPrinter();
                    RequestBuilderHolder.builder = new RequestBuilder(printer, client);
                }
                RequestBuilder builder = RequestBuilderHolder.builder;
                DeviceInfoJson deviceInfo = new DeviceInfoJson();
                SharedHolder4.state = new ScanState(builder, deviceInfo);
            }
            ScanState scanState = SharedHolder4.state;
            if (SharedStateHolder.state == null) {
                SharedStateHolder.state = new SharedState();
            }
            SharedState component = SharedStateHolder.state;
            ConfigSource sharedHolder2 = SharedHolder2.getInstance();
            // A second DeviceInfoJson, separate from the one held by ScanState.
            DeviceInfoJson clock = new DeviceInfoJson();
            ClientLogBuffer buffer = new ClientLogBuffer();
            ClientLogSender factory = new ClientLogSender(buffer);
            EventStore store = new EventStore();
            EventRepository data = new EventRepository(store);
            RecordApiSource source = new RecordApiSource();
            RecordApiResult recordApi = new RecordApiResult(source);

            apiFacade = new AnalyticsLogger(
                    scope,
                    scanState,
                    component,
                    sharedHolder2,
                    clock,
                    factory,
                    data,
                    recordApi
            );
        }
        CaptureCommand captureCommand = apiFacade;
        return captureCommand;
    }

    public static AnalyticsLogger apiFacade;
}
