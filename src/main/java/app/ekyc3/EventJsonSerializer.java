/*
 * Turns an indexed event timing record into a JSON string for event logging. The index sets the
 * event name and decides whether the image quality results are included. The timing fields and the
 * document type are written for every event.
 */
package app.ekyc3;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ValidationMessageException;

public final class EventJsonSerializer {
    public static String toJson(IndexedItem container) {
        try {
            JSONObject json = new JSONObject();
            try {
                int primaryEventId = container.index;
                // An index of 0 throws a NullPointerException here, and the outer catch rethrows
                // it unchanged.
                if (primaryEventId == 0) throw null;
                json.put("eventId", CvEventNames.eventName(primaryEventId));

                EventTiming timing = container.item;

                json.put("currentTimeMillis", timing.currentTimeMillis);
                json.put("elapsedTimeMillis", timing.elapsedTimeMillis);
                json.put("elapsedTimeMillisAfterLastEvent", timing.elapsedTimeMillisAfterLastEvent);
                json.put("nSeconds", timing.nSeconds);

                // Only states with ordinals 7, 8, 11 and 12 add the highlight, dark and blur
                // results; every other state leaves them out.
                switch (StateUtils.ordinal(container.index)) {
                    default:
                        break;
                    case 7:
                    case 8:
                    case 11:
                    case 12:
                        json.put("resultHighlight", timing.resultHighlight);
                        json.put("resultDark", timing.resultDark);
                        json.put("resultBlur", timing.resultBlur);
                        break;
                }

                json.put("idDocType", timing.idDocType);
                return json.toString();

            } catch (JSONException e) {
                // A JSON failure becomes a ValidationMessageException, which then passes through
                // the outer catch unchanged.
                throw new ValidationMessageException(e.getMessage());
            }
        } catch (Throwable th) {
            // Rethrows the original throwable as it is, checked or not; sneakyThrow never returns
            // normally.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
