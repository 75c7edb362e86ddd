/*
 * Lazily builds one ChipRequestFactory on the first call and caches it in the static instance.
 * Later calls return that object whatever context they pass. The session key provider, crypto
 * helper and JSON field reader are created in their own static holders when absent, so any other
 * user of those holders shares them. The remaining parts are created fresh for the factory.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

public abstract class ChipRequestFactoryHolder {

    public static ChipRequestFactory instance;

    public static ChipRequestFactory getInstance(@NonNull Context context) {
        // Only a null check guards creation, so the context given on the first call is the one
        // whose application context is captured.
        if (instance == null) {
            Placeholder guard = new Placeholder();
            RequestBuilder builder = RequestBuilderHolder.getBuilder();
            if (PublicKeyProviderHolder.session == null) {
                PublicKeyProviderHolder.session = new PublicKeyProvider();
            }
            PublicKeyProvider sessionStore = PublicKeyProviderHolder.session;
            JpkiApiClient api = new JpkiApiClient
                    (guard, builder, sessionStore);

            Matrix mat = new Matrix();
            mat.preScale(-1, 1);
            if (AppHolder.instance == null) {
                AppHolder.instance = new CryptoHelper();
            }
            CryptoHelper aes  = AppHolder.instance;
            if (JsonFieldReaderHolder.instance == null) {
                JsonFieldReaderHolder.instance = new JsonFieldReader();
            }
            JsonFieldReader fieldParser = JsonFieldReaderHolder.instance;
            DeviceInfoJson deviceInfoJson = new DeviceInfoJson();
            MaintenanceParser maintenanceParser = new MaintenanceParser();
            // Both context-bound parts take the application context, so the process-wide cached
            // factory does not keep an Activity alive.
            DateRangeFormatter v2ParamsBuilder =
                    new DateRangeFormatter(context.getApplicationContext());
            ContextHolder contextHolder =
                    new ContextHolder(context.getApplicationContext());
            RequestJsonBuilder requestJsonBuilder = new RequestJsonBuilder();

            instance = new ChipRequestFactory
                    (api, aes, fieldParser, deviceInfoJson,
                            maintenanceParser, v2ParamsBuilder,
                            contextHolder, requestJsonBuilder);
        }
        return instance;
    }
}
