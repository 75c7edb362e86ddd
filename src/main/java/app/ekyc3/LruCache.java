/*
 * Map that holds at most 10 entries.
 */
package app.ekyc3;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap {
    public final int maxSize;

    public LruCache() {
        maxSize = 10;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insertion; at size 11 the eldest entry is dropped, which is the first
        // inserted because the default constructor keeps insertion order.
        return size() > maxSize;
    }
}
