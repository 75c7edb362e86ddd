/*
 * Builds one shared ErrorMapper5 from six collaborators on the first getInstance call and returns
 * that same object afterwards.
 */
package app.ekyc3;

import android.content.Context;

public abstract class SharedServices {
    public static ErrorMapper5 mapper;

    public static ErrorMapper5 getInstance(Context context) {
        if (mapper == null) {
            // The collaborators get the application context, because the static object outlives
            // the caller; later calls ignore their context argument.
            mapper = new ErrorMapper5(
                    new HttpPoster(new Placeholder(), RequestBuilderHolder.getBuilder()),
                    new DeviceInfoJson(),
                    new MaintenanceParser(),
                    new DateRangeFormatter(context.getApplicationContext()),
                    new ContextHolder(context.getApplicationContext()),
                    new ErrorResponseParser()
            );
        }
        return mapper;
    }
}
