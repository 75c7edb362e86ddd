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
                // The request builder is needed only to build ScanState's log sender, so it is
                // fetched inside this branch.
                RequestBuilder builder = RequestBuilderHolder.getBuilder();
                ClientLogSender sender = new ClientLogSender(HttpClientFactory.createClient(), builder);
                DeviceInfoJson deviceInfo = new DeviceInfoJson();
                SharedHolder4.state = new ScanState(sender, deviceInfo);
            }
            ScanState scanState = SharedHolder4.state;
            if (SharedStateHolder.sharedState == null) {
                SharedStateHolder.sharedState = new StateHolder3();
            }
            StateHolder3 component = SharedStateHolder.sharedState;
            ConfigSource sharedHolder2 = SharedHolder2.getInstance();
            // A second DeviceInfoJson, separate from the one held by ScanState.
            DeviceInfoJson clock = new DeviceInfoJson();
            SessionHolder10 factory = new SessionHolder10(new JsonBuilder());
            EventHolder data = new EventHolder(new EventJsonSerializer());
            SourceHolder2 recordApi = new SourceHolder2(new StoredResultHolder());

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
        return apiFacade;
    }

    public static AnalyticsLogger apiFacade;
}
