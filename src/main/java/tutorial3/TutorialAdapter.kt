/*
 * Shows five fixed tutorial pages in a RecyclerView. Each position is its own view type, so
 * onCreateViewHolder picks the page layout from the position, and binding sets nothing because the
 * layouts hold no data.
 */
package tutorial3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.inflate

/**
 * 費用非固定型チュートリアル画面のアダプタークラス.
 */
class TutorialAdapter : RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder>() {
    companion object
    /**
     * ViewHolder.
     *
     * @param view ビュー
     */
    inner class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Item の個数を返すメソッド.
     *
     * @return ページ数
     */
    override fun getItemCount(): Int {
        /**
         * This count must match the five layouts chosen in onCreateViewHolder; any position past 4
         * would show page five.
         */
        return 5
    }

    /**
     * Using the position as view type gives each page its own layout and keeps a holder for one
     * page from being reused for another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * ViewHolder を作成.
     *
     * @param parent 親画面のView
     *
     * @param viewType タイプ
     *
     * @return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        // viewType 0 to 3 picks pages one to four, and 4 or any other value falls to page five.
        val layoutResId = when (viewType) {
            0 -> R.layout.fragment_non_fixed_cost_tutorial_one
            1 -> R.layout.fragment_non_fixed_cost_tutorial_two
            2 -> R.layout.fragment_non_fixed_cost_tutorial_three
            3 -> R.layout.fragment_non_fixed_cost_tutorial_four
            else -> R.layout.fragment_non_fixed_cost_tutorial_five
        }
        return TutorialViewHolder(parent.inflate(layoutResId))
    }

    /**
     * ViewHolder にデータを反映.
     *
     * @param holder [TutorialViewHolder]
     *
     * @param position 位置
     */
    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        // 固定レイアウトのため反映するデータはない
    }
}
