/*
 * Sends four item operations to an adapter. Each static method checks whether the adapter
 * implements DraggableAdapter or SwipeableAdapter. If it does, the method calls the matching
 * method with the view holder and position. Otherwise it calls one of RecyclerView.Adapter's own
 * view-holder callbacks with the holder alone, and the position is dropped. Nothing is stored
 * between calls.
 */
package expandable;

import androidx.recyclerview.widget.RecyclerView;

import wrapper.DraggableAdapter;
import wrapper.SwipeableAdapter;

public class AdapterDispatch {
    public static void bindItem(androidx.recyclerview.widget.RecyclerView.Adapter adapter, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter instanceof DraggableAdapter) {
            ((DraggableAdapter) adapter).bindItem(viewHolder, i);
        } else {
            adapter.onViewRecycled(viewHolder);
        }
    }

    public static boolean canSwipeItem(androidx.recyclerview.widget.RecyclerView.Adapter adapter, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter instanceof SwipeableAdapter) {
            return ((SwipeableAdapter) adapter).canSwipeItem(viewHolder, i);
        }
        // In the fallback the answer is whatever onFailedToRecycleView returns.
        // RecyclerView.Adapter's default implementation returns false.
        return adapter.onFailedToRecycleView(viewHolder);
    }

    public static void swipeItem(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter instanceof SwipeableAdapter) {
            ((SwipeableAdapter) adapter).swipeItem(viewHolder, i);
        } else {
            adapter.onViewAttachedToWindow(viewHolder);
        }
    }

    public static void dragItem(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter instanceof SwipeableAdapter) {
            ((SwipeableAdapter) adapter).dragItem(viewHolder, i);
        } else {
            adapter.onViewDetachedFromWindow(viewHolder);
        }
    }
}
