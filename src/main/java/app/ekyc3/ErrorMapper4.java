/*
 * Turns a failed response into an exception. ErrorFactory picks the type from the status code, and
 * only a maintenance TitledException is enriched, by parsing its body and formatting the message
 * with the start and end dates. If the body cannot be parsed, a ResourceErrorException is returned
 * instead, which ErrorClassifier maps to MAINTENANCE_INVALID_BODY.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.ErrorMessage;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

public final class ErrorMapper4 {
    public final TermsOfUseFetcher fetcher;
    public final DeviceInfoJson deviceInfo;
    public final MaintenanceParser parser;
    public final DateRangeFormatter formatter;
    public final ContextHolder contextHolder;

    public ErrorMapper4(TermsOfUseFetcher fetcher, DeviceInfoJson deviceInfo, MaintenanceParser parser, DateRangeFormatter formatter, ContextHolder contextHolder) {
        this.fetcher = fetcher;
        this.deviceInfo = deviceInfo;
        this.parser = parser;
        this.formatter = formatter;
        this.contextHolder = contextHolder;
    }

    public static Exception resolveError(ErrorMapper4 mapper, ErrorInfo errorInfo) {
        Exception error = ErrorFactory.createException(errorInfo.statusCode);
        // Every other status returns the bare exception from ErrorFactory unchanged.
        if (error instanceof TitledException) {
            try {
                String body = errorInfo.body;
                MaintenanceInfo info = MaintenanceParser.parseMaintenance(body);
                                // The parsed message and its date range are merged by the
                                // formatter before the title and text are set on the exception.
                                String message = mapper.formatter.formatDateRange(info.message, info.startDate, info.endDate);
                ((TitledException) error).title = info.title;
                ((TitledException) error).message = message;
                return error;
            } catch (ErrorMessage e) {
                return new ResourceErrorException(e, mapper.contextHolder);
            }
        }
        return error;
    }
}
