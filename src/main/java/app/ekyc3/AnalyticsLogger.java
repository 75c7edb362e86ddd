/*
 * Turns log calls into ChipCardData records stamped with the current UTC time. Each record is
 * wrapped in ChipDataFields, and a Submitter holding this logger and the record goes to
 * executor.onStart, so every public log method ends in the same hand-off. Tag logs use kind 2 with
 * the tag as the first constructor value. Value and exception logs use kind 3 with a note and a
 * subtitle. KPI, high KPI and device info records use kind 2, a fixed note and a JSON string as
 * subtitle. Serialization failures are not thrown: the KPI methods put an error text in the
 * subtitle, and device info falls back to logException.
 */
package app.ekyc3;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import asia.liquidinc.ekyc.repackage.JsonFailureException2;
import asia.liquidinc.ekyc.repackage.ValidationMessageException;

public
final
class
AnalyticsLogger
        implements CaptureCommand
{
        public final LabelPairHolder device;
                public final ConfigSource kpi;
                public final DeviceInfoJson deviceInfo;
        public final JsonBuilderHolder kpiSink;
                public final EventHolder kpiConfig;
                public final SourceHolder2 session;
        /**
         * Receives each Submitter built by the log methods through onStart; the constructor fills
         * it with a HandlerThreadRunner.
         */
        public final ChipReaderListener executor;
                public final ScanState config;
  public  AnalyticsLogger(HandlerThreadRunner executor, ScanState config, LabelPairHolder device, ConfigSource kpi, DeviceInfoJson deviceInfo, JsonBuilderHolder kpiSink, EventHolder kpiConfig, SourceHolder2 session) {
    this.executor = executor;
    this.config = config;
    this.device = device;
    this.kpi = kpi;
    this.deviceInfo = deviceInfo;
    this.kpiSink = kpiSink;
    this.kpiConfig = kpiConfig;
    this.session = session;
  }


    /**
     * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
     * threads. The zone is pinned to UTC so that the literal Z suffix matches, and the result has
     * second precision.
     */
    public static String currentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.format(new Date());
    }


  /**
   * Kind 2 with the tag as the record's first value; note and subtitle are left unset.
   */
  public final void logWithTag(String valueTag) {
    ChipCardData cardData = new ChipCardData(valueTag, 2, currentTimestamp());
    ChipDataFields fields = new ChipDataFields(cardData);
    this.executor.onStart(new Submitter(this, fields));
  }

  /**
   * The tag goes into note and the value into subtitle, swapped from the parameter order. The first
   * constructor value is left empty and the kind is 3.
   */
  public final void logWithValue(String valueTag, String valueNote) {
        ChipCardData cardData = new ChipCardData("", 3, currentTimestamp());
        cardData.subtitle = valueNote;
        cardData.note = valueTag;
            ChipDataFields fields = new ChipDataFields(cardData);
    this.executor.onStart(new Submitter(this, fields));
  }

    /**
     * Renders the whole stack trace into a string and logs it through logWithValue with the tag as
     * note. The finally closes the PrintWriter even if printing throws.
     */
    public final void logException(String tag, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter writer2 = new PrintWriter(writer);
        String stackTrace;
        try {
            throwable.printStackTrace(writer2);
            stackTrace = writer.toString();
        } finally {
            writer2.close();
        }
        logWithValue(tag, stackTrace);
    }

    public final void logKpiHigh(IndexedItem event) {
            EventHolder eventHolder = this.kpiConfig;
            // getClass here and on the serializer only throws NullPointerException early if either
            // is null; toJson itself is called statically.
            eventHolder.getClass();
            String str;
            try {
                eventHolder.serializer.getClass();
                // toJson throws ValidationMessageException without declaring it; this keeps the
                // checked exception catchable below.
                if (false) {
                    throw (ValidationMessageException) null;
                }
                str = EventJsonSerializer.toJson(event);
            } catch (ValidationMessageException ex) {
                // On failure the subtitle reads like eventId:<name>, error: <message>, with the
                // name taken from CvEventNames for event.index.
                StringBuilder sb = new StringBuilder("eventId:");
                sb.append(CvEventNames.eventName(event.index));
                sb.append(", error: ");
                sb.append(ex.getMessage());
                str = sb.toString();
            }
            // The subtitle holds either the JSON or the error text; the note kpiCvHigh marks these
            // apart from plain kpi records.
            ChipCardData dataItem = new ChipCardData("", 2, currentTimestamp());
            dataItem.subtitle = str;
            dataItem.note = "kpiCvHigh";
            ChipDataFields fields = new ChipDataFields(dataItem);
            this.executor.onStart(new Submitter(this, fields));
    }

    public final void logKpi(EventPayload payload) {
        // Does nothing unless both name and value are non-empty; TextUtils treats null as empty.
        if (!TextUtils.isEmpty(payload.name) && !TextUtils.isEmpty(payload.value)) {
            JsonBuilderHolder sink = this.kpiSink;
            sink.getClass();
            HashMap map = null;
            String name = payload.name;
            String value = payload.value;
            List list = payload.entries;
            String str;
            try {
                // A null entries list passes a null map to buildJson, not an empty one. With
                // duplicate entry names, the later value overwrites the earlier one.
                if (list != null) {
                    map = new HashMap();
                    for (Object entry: (List<NameValue2>) list) {
                            NameValue2 nameValue = (NameValue2) entry;
                            map.put(nameValue.name, nameValue.value);
                        }
                }
                sink.session.getClass();
                str = JsonBuilder.buildJson(name, value, map);
            } catch (ValidationMessageException ex) {
                StringBuilder sb = new StringBuilder("eventId:");
                // The error text uses the payload value, not its name, after eventId:.
                sb.append(value);
                sb.append(", error: ");
                sb.append(ex.getMessage());
                str = sb.toString();
            }
            Object cardData = new ChipCardData("", 2, currentTimestamp());
            ((ChipCardData) cardData).subtitle = str;
            ((ChipCardData) cardData).note = "kpi";
            ChipDataFields fields = new ChipDataFields((ChipCardData) cardData);
            this.executor.onStart(new Submitter(this, fields));
        }
    }

    public final void logDeviceInfo() {
        try {
                ChipCardData cardData = new ChipCardData("", 2, currentTimestamp());
                this.deviceInfo.getClass();
                cardData.subtitle = DeviceInfoJson.build();
                cardData.note = "device_info";
                ChipDataFields fields = new ChipDataFields(cardData);
                this.executor.onStart(new Submitter(this, fields));
        } catch (JsonFailureException2 ex) {
            // A failed build still submits one record, because the stack trace is logged under
            // device_info through logWithValue.
            logException("device_info", ex);
        }
    }


}
