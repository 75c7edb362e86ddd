package app.ekyc3;

/**
 * The collaborators of the entry's own server calls: the chip session client, device info,
 * maintenance and date texts for errors, context, cipher and JSON reader. Built once by
 * VerificationSdk.getInstance and kept in ServiceClientHolder.
 */
public final class ServiceClient {
    public final ChipSessionHolder2 chipSession;
    public final DeviceInfoJson deviceInfo;
    public final MaintenanceParser maintenanceParser;
    public final DateRangeFormatter dateRangeFormatter;
    public final ContextHolder contextHolder;
    public final CryptoHelper cryptoHelper;
    public final JsonFieldReader jsonFieldReader;

    public ServiceClient(ChipSessionHolder2 chipSession, DeviceInfoJson deviceInfo,
            MaintenanceParser maintenanceParser, DateRangeFormatter dateRangeFormatter,
            ContextHolder contextHolder, CryptoHelper cryptoHelper, JsonFieldReader jsonFieldReader) {
        this.chipSession = chipSession;
        this.deviceInfo = deviceInfo;
        this.maintenanceParser = maintenanceParser;
        this.dateRangeFormatter = dateRangeFormatter;
        this.contextHolder = contextHolder;
        this.cryptoHelper = cryptoHelper;
        this.jsonFieldReader = jsonFieldReader;
    }
}
