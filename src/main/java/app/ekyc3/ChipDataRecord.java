/*
 * Mutable record keyed by a fixed string, with raw-typed list fields.
 */
package app.ekyc3;

import java.util.Collections;
import java.util.List;

public final class ChipDataRecord {
    public final String key;
    public boolean enabled;
    public int count;
    public List items;
    public String title;
    public String label;
    public boolean required;
    public List options;
    /**
     * This is the only list set at the start; Collections.emptyList() is immutable, so replace it
     * rather than adding to it.
     */
    public List values = Collections.emptyList();

    public ChipDataRecord(String key) {
        this.key = key;
    }

}
