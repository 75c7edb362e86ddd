/*
 * Turns an HTTP error into a specific exception by its status code and holds the collaborators
 * used for that mapping. For 409 it parses an error code from the response body. For 503 it parses
 * maintenance details and formats their message with the start and end dates. Of the fields,
 * mapError reads only clock and reporter.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * 例外を変換する
 */
public final class ErrorMapper5 {

    @NonNull
    public final HttpPoster config;

    @NonNull
    public final DeviceInfoJson timer;

    @NonNull
    public final MaintenanceParser parser;

    @NonNull
    public final ResultCallback3 clock;

    @NonNull
    public final ChipListener2 reporter;

    @NonNull
    public final ErrorResponseParser idParser;

    /**
     * コンストラクタ
     */
    public ErrorMapper5(
            @NonNull final HttpPoster config,
            @NonNull final DeviceInfoJson timer,
            @NonNull final MaintenanceParser parser,
            @NonNull final DateRangeFormatter clock,
            @NonNull final ContextHolder reporter,
            @NonNull final ErrorResponseParser idParser
    ) {
        this.config = config;
        this.timer = timer;
        this.parser = parser;
        this.clock = clock;
        this.reporter = reporter;
        this.idParser = idParser;
    }

    @NonNull
    public static Exception mapError(ErrorMapper5 mapper, asia.liquidinc.ekyc.repackage.ErrorInfo err) {
        // 400 and 401 get their own wrappers; any status not listed, such as 404 or 500, falls to
        // the default wrapper.
        switch (err.statusCode) {
            case 400:
                return new asia.liquidinc.ekyc.repackage.ChipRethrowException(err);
            case 401:
                return new asia.liquidinc.ekyc.repackage.ChipWrapException(err);
            case 409:
                try {
                    String code = ErrorResponseParser.parseErrorResponse(err.body).name;
                    // Only code 5021 maps to WrappedException; any other parsed code, and a body
                    // that fails to parse, map to WrappedCheckedException. A null parsed name
                    // would throw NullPointerException here.
                    if (code.equals("5021")) {
                        return new asia.liquidinc.ekyc.repackage.WrappedException(err);
                    }
                    return new asia.liquidinc.ekyc.repackage.WrappedCheckedException(err);
                } catch (asia.liquidinc.ekyc.repackage.ResponseParseException exception) {
                    return new asia.liquidinc.ekyc.repackage.WrappedCheckedException(exception);
                }
            case 503:
                try {
                    asia.liquidinc.ekyc.repackage.TitledException exception2 =
                            new asia.liquidinc.ekyc.repackage.TitledException();

                    // If parsing or formatting throws ErrorMessage, the partly filled
                    // TitledException is dropped and a ResourceErrorException that carries the
                    // reporter is returned instead.
                    MaintenanceInfo maintenance = MaintenanceParser.parseMaintenance(err.body);
                    exception2.title = maintenance.title;

                    // The constructor accepts only a DateRangeFormatter for clock, so this cast
                    // holds for any instance built there.
                    exception2.message = ((DateRangeFormatter) mapper.clock).formatDateRange(
                            maintenance.message, maintenance.startDate, maintenance.endDate);

                    return exception2;
                } catch (asia.liquidinc.ekyc.repackage.ErrorMessage exception2) {
                    return new asia.liquidinc.ekyc.repackage.ResourceErrorException(exception2, mapper.reporter);
                }
            default:
                return new asia.liquidinc.ekyc.repackage.ThrowableWrapperException(err);
        }
    }
}
