/*
 * Builds a validity notice. It appends a resource header, a formatted start-to-end period and a
 * note to the given base text.
 */
package app.ekyc3;

import res.CardLayoutConstants;


import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateRangeFormatter implements ResultCallback3 {
  public final Context context;

  public DateRangeFormatter(Context context) {
    this.context = context;
  }

  public final String formatDateRange(String baseText, Date startDate, Date endDate) {
    String header = this.context.getString(CardLayoutConstants.validityTitle);

    int formatId = CardLayoutConstants.validityDateFormat;

    // Both dates use the same resource pattern, the default locale and the default time zone, so
    // they show in the device's local time. A separate formatter is built for each date.
    SimpleDateFormat startFormat =
        new SimpleDateFormat(this.context.getString(formatId), Locale.getDefault());
    startFormat.setTimeZone(TimeZone.getDefault());
    String startText = startFormat.format(startDate);

    SimpleDateFormat endFormat =
        new SimpleDateFormat(this.context.getString(formatId), Locale.getDefault());
    endFormat.setTimeZone(TimeZone.getDefault());
    String endText = endFormat.format(endDate);

    StringBuilder builder = new StringBuilder();

    // The layout is: base text, blank line, header, newline, period, blank line, note, and a
    // trailing blank line.
    builder.append(baseText)
        .append("\n\n")
        .append(header)
        .append(
            "\n"
                + this.context.getString(CardLayoutConstants.validityPeriod, startText, endText))
        .append("\n\n")
        .append(this.context.getString(CardLayoutConstants.validityNote))
        .append("\n\n");

    return builder.toString();
  }
}
