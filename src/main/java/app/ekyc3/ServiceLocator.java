/*
 * Builds one AnalyticsLogger on the first call, caches it, and returns it as a CaptureCommand
 * running on an "apiLogger" HandlerThreadRunner. On that first call it fills the shared ScanState
 * and LabelPairHolder holders if they are still null, and reuses them if they are already set. It
 * also takes the ConfigSource singleton, while every other part is created new for this logger.
 */
package app.ekyc3;

public abstract class ServiceLocator {

    public static CaptureCommand getApiFacade() {
        if (apiFacade == null) {
            HandlerThreadRunner scope = new HandlerThreadRunner("apiLogger");
            if (ScanStateHolder.state == null) {
                // The request builder is needed only to build ScanState's log sender, so it is
                // fetched inside this branch.
                RequestBuilder builder = RequestBuilderHolder.getBuilder();
                ClientLogSender sender = new ClientLogSender(HttpClientFactory.createClient(), builder);
                DeviceInfoJson deviceInfo = new DeviceInfoJson();
                ScanStateHolder.state = new ScanState(sender, deviceInfo);
            }
            ScanState scanState = ScanStateHolder.state;
            // Shared state that already exists is reused, so the logger sees the same
            // LabelPairHolder as any other user of SharedStateHolder.
            if (SharedStateHolder.sharedState == null) {
                SharedStateHolder.sharedState = new LabelPairHolder();
            }
            LabelPairHolder component = SharedStateHolder.sharedState;
            ConfigSource sharedHolder2 = ConfigSourceHolder.getInstance();
            // This DeviceInfoJson is a new instance, separate from the one built inside ScanState.
            DeviceInfoJson clock = new DeviceInfoJson();
            JsonBuilderHolder factory = new JsonBuilderHolder(new JsonBuilder());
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

    /**
     * The field is public and is only checked for null, so setting it to null makes the next
     * getApiFacade build a new logger on a new thread.
     */
    public static AnalyticsLogger apiFacade;
}
