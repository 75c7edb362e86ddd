/*
 * Walks chains of nested adapters. findAdapterOfType follows getWrappedAdapter through
 * WrapperAdapter layers until a layer matches the requested class. releaseAdapter collects the
 * children of each DraggableAdapter, releases the parent and then releases the children.
 * findPositionWithCallback maps a position in an outer adapter down through
 * DraggableAdapter.unwrapPosition, one layer at a time, until it reaches the target adapter. It
 * can record each layer's state in a Callback as it goes.
 */
package expandable;

import androidx.recyclerview.widget.RecyclerView;

import wrapper.AdapterEvent;
import wrapper.AdapterState;
import wrapper.Callback;
import wrapper.DraggableAdapter;
import wrapper.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtils {
    public static <T> T findAdapterOfType(RecyclerView.Adapter adapter, Class<T> cls) {
        if (cls.isInstance(adapter)) {
            return cls.cast(adapter);
        }
        if (adapter instanceof WrapperAdapter) {
            return findAdapterOfType(((WrapperAdapter) adapter).getWrappedAdapter(), cls);
        }
        // Null when the chain ends without a match. This includes a null adapter, since
        // isInstance(null) is false.
        return null;
    }

    public static RecyclerView.Adapter releaseAdapter(RecyclerView.Adapter adapter) {
        return releaseRecursively(adapter);
    }

    private static RecyclerView.Adapter releaseRecursively(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof DraggableAdapter)) {
            return adapter;
        }
        DraggableAdapter draggableAdapter = (DraggableAdapter) adapter;
        List<RecyclerView.Adapter> arrayList = new ArrayList<>();
        draggableAdapter.getWrappedAdapters(arrayList);
        draggableAdapter.release();
        // Children are released from last to first, and each one that is itself a DraggableAdapter
        // is unwound the same way.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            releaseRecursively(arrayList.get(size));
        }
        arrayList.clear();
        return adapter;
    }

    /**
     * Passes a null tag and a null callback, so no tag check is made and no events are recorded.
     */
    public static int findPosition(RecyclerView.Adapter adapter, RecyclerView.Adapter adapter2, int i) {
        return findPositionWithCallback(adapter, adapter2, null, i, null);
    }

    public static int findPositionWithCallback(RecyclerView.Adapter adapter, RecyclerView.Adapter adapter2, Object obj, int i, Callback callback) {
        AdapterState adapterState = new AdapterState();
        if (callback != null) {
            callback.clear();
        }
        if (adapter == null) {
            return -1;
        }
        if (callback != null) {
            callback.appendEvent(new AdapterEvent(adapter, null));
        }
        Object obj2 = null;
        while (i != -1 && adapter != adapter2) {
            if (!(adapter instanceof DraggableAdapter)) {
                // A layer that is not a DraggableAdapter ends the walk. With a named target this
                // means the target was not reached, so the result is -1. With a null target the
                // current position is returned.
                if (adapter2 != null) {
                    i = -1;
                }
                break;
            } else {
                DraggableAdapter draggableAdapter = (DraggableAdapter) adapter;
                adapterState.reset();
                draggableAdapter.unwrapPosition(adapterState, i);
                i = adapterState.position;
                obj2 = adapterState.tag;
                if (adapterState.isValid() && callback != null) {
                    callback.appendState(adapterState);
                }
                RecyclerView.Adapter adapter3 = adapterState.adapter;
                if (adapter3 == null) {
                    break;
                }
                adapter = adapter3;
            }
        }
        if (adapter2 != null && adapter != adapter2) {
            i = -1;
        }
        // When a tag is given, the last tag reported by unwrapPosition must be that same object,
        // compared by identity rather than equals, or the result is -1.
        if (obj != null && obj2 != obj) {
            i = -1;
        }
        // On failure the callback is cleared, so it is never left half-filled.
        if (i == -1 && callback != null) {
            callback.clear();
        }
        return i;
    }
}
