/*
 * A RecyclerView view holder that keeps its own ExpandState and meets ExpandableItem by storing
 * and reading the expanded position in that state.
 */
package expandable;

import android.view.View;

import expansion.ExpandState;
import expansion.ExpandableItem;

public abstract class ExpandableViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements ExpandableItem {
    /**
     * Final and created once per holder, so getExpandState returns the same instance for the
     * holder's whole life.
     */
    private final ExpandState expandState = new ExpandState();

    public ExpandableViewHolder(View view) {
        super(view);
    }

    public ExpandState getExpandState() {
        return this.expandState;
    }

    @Override // expansion.ExpandableItem
    public void setExpandedPosition(int i) {
        this.expandState.setPosition(i);
    }

    @Override // expansion.ExpandableItem
    public int getExpandedPosition() {
        return this.expandState.getPosition();
    }
}
