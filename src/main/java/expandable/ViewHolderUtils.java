package expandable;

import android.view.View;

public class ViewHolderUtils {
    /**
     * Returns null when no child view lies under the point (f, f2).
     */
    public static androidx.recyclerview.widget.RecyclerView.ViewHolder findViewHolderUnder(androidx.recyclerview.widget.RecyclerView recyclerView, float f, float f2) {
        View findChildViewUnder = recyclerView.findChildViewUnder(f, f2);
        if (findChildViewUnder != null) {
            return recyclerView.getChildViewHolder(findChildViewUnder);
        }
        return null;
    }

    /**
     * Returns getLayoutPosition() only when it equals getAdapterPosition(). Any mismatch yields -1.
     */
    public static int getUnchangedPosition(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        int o = viewHolder.getLayoutPosition();
        if (o == viewHolder.getAdapterPosition()) {
            return o;
        }
        return -1;
    }
}
