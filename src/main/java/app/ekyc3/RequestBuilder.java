/*
 * Builds ChipDataRecord requests from a ChipStateQuery. The label becomes the record id, and the
 * index and the ready and enabled flags are copied to count, enabled and required. The JSON
 * variant stores the payload as title; the multipart variant stores the parts and a boundary. Both
 * copy the caller's headers into a new list before adding Content-Type, so the caller's list stays
 * unchanged.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class RequestBuilder {
    public static ChipDataRecord newJsonRequest(
            ChipStateQuery msgQuery,
            List<KeyValuePair2> headers,
            String payload
    ) {
        String id = msgQuery.getLabel();
        ChipDataRecord rec = new ChipDataRecord(id);
        msgQuery.getCount();
        // count takes the query's index.
        rec.count = msgQuery.getIndex();
        rec.enabled = msgQuery.isReady();
        rec.required = msgQuery.isEnabled();

        ArrayList<KeyValuePair2> opts = new ArrayList<>(headers);
        // Content-Type goes after the caller's headers, so a Content-Type the caller already
        // supplied stays in the list as well.
        opts.add(new KeyValuePair2("Content-Type", "application/json"));
        rec.options = opts;

        rec.title = payload;
        return rec;
    }

    public static ChipDataRecord newMultipartRequest(
            ChipStateQuery msgQuery,
            List<KeyValuePair2> headers,
            ArrayList parts
    ) {
        // Each request gets a new random boundary. The same value goes into label and the
        // Content-Type header, so they match.
        String boundary = UUID.randomUUID().toString();
        String id = msgQuery.getLabel();
        ChipDataRecord rec = new ChipDataRecord(id);
        msgQuery.getCount();
        rec.count = msgQuery.getIndex();
        rec.enabled = msgQuery.isReady();
        rec.required = msgQuery.isEnabled();
        // label holds the same boundary that is written into the Content-Type header below.
        rec.label = boundary;

        ArrayList<KeyValuePair2> opts = new ArrayList<>(headers);
        opts.add(new KeyValuePair2(
                "Content-Type",
                "multipart/form-data; boundary=" + boundary
        ));
        rec.options = opts;
        // The parts list is stored as given, not copied.
        rec.items = parts;

        return rec;
    }
}
