package app.usage

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementItemFragment

/**
 * 利用明細表示の ViewPager 用アダプター。
 *
 * 項目ごとに [UsageStatementItemFragment] を生成し、各ページのタイトルには pmtDate を表示する。
 *
 * @param fragmentManager ページの Fragment を管理する FragmentManager
 * @param items           表示対象の利用明細データ一覧
 */
internal class UsageStatementPagerAdapter(
    fragmentManager: FragmentManager,
    private val items: List<HomeUsageStatementData>
) : FragmentStatePagerAdapter(fragmentManager, 1) { // 1: 表示中の Fragment のみ RESUMED にする

    /**
     * Page count equals items.size; positions below are expected within that range.
     */
    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Fragment =
        UsageStatementItemFragment.newInstance(items[position])

    /**
     * Titles come from pmtDate, so items with equal dates show identical titles.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        items[position].pmtDate
}
