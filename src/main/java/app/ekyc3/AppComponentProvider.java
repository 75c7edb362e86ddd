/*
 * Lazily builds one process-wide VerificationRequests from its collaborators on the first call and
 * returns that cached object on every later call. The public key provider, crypto helper and JSON
 * field reader come from their own lazily filled static holders, so they are shared with other
 * users of those holders. The other collaborators are created fresh for this one instance. Only
 * the first call's context is used; later calls ignore their argument.
 */
package app.ekyc3;

import android.content.Context;

public abstract class AppComponentProvider {
    public static VerificationRequests instance;

    public static VerificationRequests getComponent(Context context) {
        if (instance == null) {
            Placeholder logger = new Placeholder();
            RequestBuilder builder = RequestBuilderHolder.getBuilder();
            if (PublicKeyProviderHolder.session == null) {
                PublicKeyProviderHolder.session = new PublicKeyProvider();
            }
            PublicKeyProvider publicKeyProvider = PublicKeyProviderHolder.session;
            DocumentApiClient client = new DocumentApiClient(logger, builder, publicKeyProvider);
            YuvBitmapConverter recyclePool = new YuvBitmapConverter(context);
            if (AppHolder.instance == null) {
                AppHolder.instance = new CryptoHelper();
            }
            CryptoHelper appCache = AppHolder.instance;
            if (JsonFieldReaderHolder.instance == null) {
                JsonFieldReaderHolder.instance = new JsonFieldReader();
            }
            JsonFieldReader clientRepository = JsonFieldReaderHolder.instance;
            DeviceInfoJson deviceInfo = new DeviceInfoJson();
            MaintenanceParser maintenanceScheduler = new MaintenanceParser();
            // The application context goes to the long-lived collaborators, so the cached instance
            // holds it and not the caller's possibly shorter-lived context.
            Context applicationContext = context.getApplicationContext();
            DateRangeFormatter domainEventExecutor = new DateRangeFormatter(applicationContext);
            Context applicationContext2 = context.getApplicationContext();
            ContextHolder contextHolder = new ContextHolder(applicationContext2);
            RequestJsonBuilder requestJsonBuilder = new RequestJsonBuilder();
            instance = new VerificationRequests(client, recyclePool, appCache, clientRepository, deviceInfo, maintenanceScheduler, domainEventExecutor, contextHolder, requestJsonBuilder);
        }
        return instance;
    }
}
