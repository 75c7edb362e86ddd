/*
 * HashMap from PageGroup to lists of DocumentQualityError, filled from an array of error code
 * strings at construction, with a reader that lists the codes in GROUP2.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ItemGroupMap extends HashMap<PageGroup, List<DocumentQualityError>> {

    /**
     * Groups error codes by their PageGroup; duplicates are kept and each group keeps input
     * order.
     */
    public ItemGroupMap(String[] errors) {
        for (String error : errors) {
            DocumentQualityError item = DocumentQualityError.fromCode(error);
            // Plain map get, so the first item of a group finds null here. A new list is then
            // created and stored under that group.
            List<DocumentQualityError> list = getGroup(DocumentQualityError.getGroup(item));
            if (list == null) {
                list = new ArrayList<>();
                put(DocumentQualityError.getGroup(item), list);
            }
            list.add(item);
        }
    }

    /**
     * Returns a fresh list of GROUP2's code strings in insertion order. It is empty, not null,
     * when GROUP2 has no entries.
     */
    public final ArrayList<String> getGroup2Items() {
        List<DocumentQualityError> err2 = getGroup(PageGroup.GROUP2);
        if (err2 == null) {
            return new ArrayList<>();
        }
        ArrayList<String> keys = new ArrayList<>();
        for (DocumentQualityError error : err2) {
            keys.add(error.code);
        }
        return keys;
    }

    public final List<DocumentQualityError> getGroup(PageGroup group) {
        return get(group);
    }
}
