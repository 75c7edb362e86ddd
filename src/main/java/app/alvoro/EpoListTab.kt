/*
 * Gives each tab kind a string resource for its title and builds its list fragment; all three
 * kinds share one fragment class, told apart only by the string argument.
 */
package app.alvoro

import androidx.fragment.app.Fragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.lorlevio.list.EpoListAllFragment

class EpoListTab(private var itemType: TabType) {
    enum class TabType(var title: Int) {
        TAB_EPO_LIST_ALL(R.string.titleTabEpoListAll),
        TAB_EPO_LIST_FAVORITE(R.string.titleTabEpoList_Favorite),
        TAB_EPO_LIST_HAVING_RECORD(R.string.titleTabEpoList_Having_Record)
    }

    // 生成处理
    fun createFragment(): Fragment {
        // ALL passes "0", FAVORITE passes "1", and any other kind, here HAVING_RECORD, passes "2".
        return when (itemType) {
            TabType.TAB_EPO_LIST_ALL -> EpoListAllFragment.newInstance("0")
            TabType.TAB_EPO_LIST_FAVORITE -> EpoListAllFragment.newInstance("1")
            else -> EpoListAllFragment.newInstance("2")
        }
    }

    companion object
}
