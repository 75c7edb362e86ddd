/*
 * Maps each tab kind to its title string, its selected-background drawable and the fragment that
 * fills the tab.
 */
package lorlevio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.list.LorlevioListFragment

/**
 * Epoログのタブ
 *
 * @property itemType アイテムタイプ
 */
class LorlevioTab(private val itemType: TabItemType) {

    /**
     * The companion object has no members, so it serves only as a target for companion extension
     * functions.
     */
    companion object {}

    /**
     * タブアイテムタイプ
     *
     * @property titleResource タイトルの文字列リソース
     * @property colorResource 選択時背景色のdrawable.xml
     * @property LORLEVIO_CALENDAR カレンダー表示
     * @property LORLEVIO_LIST リスト表示
     */
    enum class TabItemType(@StringRes val titleResource: Int, @DrawableRes val colorResource: Int) {
        LORLEVIO_CALENDAR(R.string.epoTutorialFirstTitleCenter, R.drawable.selector_tab_lorlevio_calendar),
        /**
         * Both entries use the same background selector and differ only in their title string.
         */
        LORLEVIO_LIST(R.string.lorlevioListTabTitle, R.drawable.selector_tab_lorlevio_calendar)
    }

    /**
     * 該当タブに合ったFragmentを返す
     *
     * @param showSummary カレンダーのFragmentに渡す表示フラグ
     * @return フラグメント
     */
    fun createFragment(showSummary: Boolean): Fragment = when (itemType) {
        // showSummary reaches only the calendar fragment.
        TabItemType.LORLEVIO_CALENDAR -> LorlevioCalendarFragment.newInstance(showSummary)
        // The list fragment ignores showSummary; since this when is an expression over the enum,
        // any new TabItemType needs its own branch to compile.
        TabItemType.LORLEVIO_LIST -> LorlevioListFragment.newInstance()
    }
}
