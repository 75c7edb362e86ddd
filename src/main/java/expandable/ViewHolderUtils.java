package expandable;

import android.view.View;

public class ViewHolderUtils {
    /**
     * Returns null when no child view lies under the point (x, y).
     */
    public static androidx.recyclerview.widget.RecyclerView.ViewHolder findViewHolderUnder(androidx.recyclerview.widget.RecyclerView recyclerView, float x, float y) {
        View childView = recyclerView.findChildViewUnder(x, y);
        if (childView != null) {
            return recyclerView.getChildViewHolder(childView);
        }
        return null;
    }

    /**
     * Returns getLayoutPosition() only when it equals getAdapterPosition(). Any mismatch yields -1.
     */
    public static int getUnchangedPosition(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        if (position == viewHolder.getAdapterPosition()) {
            return position;
        }
        return -1;
    }
}
