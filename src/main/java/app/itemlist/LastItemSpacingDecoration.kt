/*
 * Adds spacing in pixels below the list's last adapter row only.
 */
package app.itemlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * アイテム一覧画面リストの最下部の余白追加DecoratorClass
 */
class LastItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * A view whose adapter position is unknown reports -1 and never matches; an empty list is
     * skipped by the itemCount > 0 check.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = state.itemCount

        // 全アイテムを取得してRecyclerViewに表示される時に参照される
        val childViewHolder = parent.getChildAdapterPosition(view)

        // 全アイテムの最後のアイテムの場合のみ下部にマージンを設置する
        if (itemCount > 0 && childViewHolder == itemCount - 1) {
            outRect.bottom = spacing
        }
    }
}
