/*
 * Collects state-set and color pairs in insertion order and builds an Android ColorStateList from
 * them; addColor returns the builder so calls can be chained.
 */
package app.ekyc3;

import android.content.res.ColorStateList;
import android.util.Pair;

import java.util.ArrayList;

public final class ColorStateListBuilder {

    public final ArrayList<Pair<ViewStateSet, Integer>> entries = new ArrayList();

    /**
     * Order matters because a ColorStateList uses the first state set that matches, so specific
     * sets must be added before general ones; with no entries the list is empty.
     */
    public final ColorStateList build() {
        int[][] states = new int[entries.size()][];
        int[] colors = new int[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            Pair entry = entries.get(i);
            states[i] = ((ViewStateSet) entry.first).stateValues;
            colors[i] = (Integer) entry.second;
        }

        return new ColorStateList(states, colors);
    }

    public final ColorStateListBuilder addColor(ViewStateSet set, int color) {
        entries.add(new Pair(set, color));
        return this;
    }
}
