/*
 * Turns a list of strings into OverlayField constants by matching each string against the
 * constants' keys. Strings with no match are dropped and duplicates are kept. The result is sorted
 * by ordinal, so fields come out in declaration order whatever order the input used.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class ItemParser {

    public final LinkedList<OverlayField> items = new LinkedList<>();

    public static ItemParser parse(ArrayList<String> arrayList) {
        LinkedList<OverlayField> linkedList = new LinkedList<>();
        for (String next : arrayList) {
            OverlayField match = null;
            OverlayField[] values = OverlayField.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                OverlayField candidate = values[i];
                // A linear scan over every constant; the first constant with an equal key wins.
                if (candidate.key.equals(next)) {
                    match = candidate;
                    break;
                }
                i++;
            }
            if (match != null) {
                linkedList.add(match);
            }
        }
        // Sorting by ordinal difference is safe here because ordinals are small and non-negative.
        Collections.sort(linkedList, (first, second) -> first.ordinal() - second.ordinal());
        ItemParser parser = new ItemParser();
        parser.items.clear();
        parser.items.addAll(linkedList);
        return parser;
    }
}
