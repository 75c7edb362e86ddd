/*
 * Carries an event name, a value and a list of NameValue2 entries for logging.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.List;

public final class EventPayload {
    public final String name;
    public final String value;
    public final List<NameValue2> entries;

    public EventPayload(String val1, String val2, NameValue2 obj) {
        this.name = val1;
        this.value = val2;
        this.entries = new ArrayList<>();
        this.entries.add(obj);
    }

    /**
     * Unlike the single-entry constructor, which makes a new list, this one keeps the given list
     * itself, so later changes to it show in the payload.
     */
    public EventPayload(String val1, String val2, ArrayList arrayList) {
        this.name = val1;
        this.value = val2;
        this.entries = arrayList;
    }
}
