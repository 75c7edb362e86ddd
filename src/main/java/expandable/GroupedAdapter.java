package expandable;

import android.view.ViewGroup;

import java.util.List;

import expansion.ExpandableAdapter;

public abstract class GroupedAdapter<GVH extends androidx.recyclerview.widget.RecyclerView.ViewHolder, CVH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> implements ExpandableAdapter<GVH, CVH> {

     @Override
    public boolean canSwipeChildItem(int i, boolean z, Object obj) {
         return isChildSwipeable(i, z);
     }

    @Override // expansion.ExpandableAdapter
    public int getChildCount(int i) {
        return 0;
    }

    public boolean isGroupSwipeable(int i, boolean z) {
        return true;
    }

    @Override // expansion.ExpandableAdapter
    public boolean isGroupExpandable(int i) {
        return false;
    }

    public boolean isChildSwipeable(int i, boolean z) {
        return true;
    }

    @Override // expansion.ExpandableAdapter
    public void bindGroupViewHolder(GVH gvh, int i, int i2, List<Object> list) {
        onBindGroupViewHolder(gvh, i, i2);
    }

    @Override // expansion.ExpandableAdapter
    public int getChildViewType(int i, int i2) {
        return 0;
    }

     @Override
    public boolean canSwipeGroupItem(int i, boolean z, Object obj) {
        return isGroupSwipeable(i, z);
    }

    @Override // expansion.ExpandableAdapter
    public void bindChildViewHolder(CVH cvh, int i, int i2, int i3, List<Object> list) {
        onBindChildViewHolder(cvh, i, i2, i3);
    }

    @Override
    public final void W(androidx.recyclerview.widget.RecyclerView.ViewHolder vh, int i) {
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder Y(ViewGroup viewGroup, int i) {
        // Any call that reaches Y fails with IllegalStateException, and subclasses cannot override
        // it because it is final.
        throw new IllegalStateException("This method should not be called");
    }

    @Override
    public final int H() {
        return 0;
    }

    @Override
    public final long I(int i) {
        return -1;
    }

    @Override
    public final int J(int i) {
        return 0;
    }
}
