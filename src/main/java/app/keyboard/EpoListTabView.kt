/*
 * Builds one tab view for the EPO list, inflating its layout and setting the title from an integer
 * tab position. Positions 0, 1 and 2 map to the all, favourite and having-record tab types.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.alvoro.EpoListTab
import jp.co.minetro.epossupportapp.R
import kotlinx.android.synthetic.main.item_tab_epo_list_custom_view.view.*

@SuppressLint("ViewConstructor")
class EpoListTabView(tabType: Int, context: Context) : LinearLayout(context) {
    init {
        inflate(context, R.layout.item_tab_epo_list_custom_view, this)
        bindTabTitle(tabType)
    }

    private fun bindTabTitle(tabType: Int) {
        // Any other position leaves tvTitle untouched, so it shows the layout's default text.
        when (tabType) {
            0 -> {
                tvTitle.text =
                    context?.getString(EpoListTab.TabType.TAB_EPO_LIST_ALL.title)
            }
            1 -> {
                tvTitle.text =
                    context?.getString(EpoListTab.TabType.TAB_EPO_LIST_FAVORITE.title)
            }
            2 -> {
                tvTitle.text =
                    context?.getString(EpoListTab.TabType.TAB_EPO_LIST_HAVING_RECORD.title)
            }
        }
    }
}
