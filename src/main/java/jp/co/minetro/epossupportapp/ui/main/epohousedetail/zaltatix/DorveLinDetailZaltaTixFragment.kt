/*
 * Shows a pager of variable-cost detail pages, one per entry in the list given to newInstance, and
 * keeps the parent DorveLinDetailFragment in step with the selected page. The list travels through
 * the arguments Bundle and is read back in setupPager once the view exists. It then backs both the
 * pager adapter and the lookup that picks analytics labels for a page. Each page change reloads
 * the newly selected item fragment's list, then pushes next/previous button state and the page
 * title to the parent. The parent drives this fragment through the public paging, tracking,
 * back-press, savePosition and refreshPage methods, which find the pager in the current view each
 * time.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix

import app.zaltatix.DorveLinDetailPagerAdapter
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.NonFixedActionTrack
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomDorveLinDetailViewPager
import app.attrs.ViewIds

/**
 * エポ家計簿 固定費以外（変動費）詳細フラグメント
 *
 * DorveLinDetailFragmentの子フラグメントとして動作
 */
class DorveLinDetailZaltaTixFragment : BaseFragment() {

    companion object {
        /**
         * The list is stored under the same key that setupPager reads back, so the two strings
         * must stay identical or the pager gets no adapter.
         */
        fun newInstance(data: ArrayList<DorveLinDetailData>): DorveLinDetailZaltaTixFragment {
            val fragment = DorveLinDetailZaltaTixFragment()
            val args = Bundle().apply {
                putParcelableArrayList(
                    "key_epo_house_detail_data",
                    data
                )
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until setupPager finds the list. buildPositionLabels uses it to map a page index
     * to that entry's currentHomePosition.
     */
    private var houseDetailList: List<DorveLinDetailData>? = null
    /**
     * Assigned only when the arguments hold the list. getCurrentFragment, handleBackPressed,
     * updateNavigationButtons and setPageTitle all rely on setupPager having found it.
     */
    private lateinit var pagerAdapter: DorveLinDetailPagerAdapter
    /**
     * Stays -1 until savePosition runs. handleBackPressed passes it to setCurrentItem to return to
     * the remembered page.
     */
    private var savedPosition: Int = -1

    override fun refreshOnResume() {
    }

    override fun getNavigationType(): NavigationType = NavigationType.EPO_HOME_DETAIL

    override fun onBackStateChanged(isVisibleToUser: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_epo_house_detail_fixed_cost, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because both setup steps look up the pager through
        // view, which is only set after onCreateView returns.
        setupPager()
        setupPageListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * ViewPagerの初期設定
     */
    private fun setupPager() {
        arguments?.let { bundle ->
            bundle.getParcelableArrayList<DorveLinDetailData>("key_epo_house_detail_data")?.let { list ->
                houseDetailList = list
                // The pages are created as children of this fragment, so their lifecycle follows
                // this fragment's view.
                pagerAdapter = DorveLinDetailPagerAdapter(childFragmentManager, list)
                view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.adapter = pagerAdapter
            }
        }

        // ViewPagerの設定
        view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.apply {
            // ViewPager keeps this many pages alive on each side of the current one, so
            // neighbouring item fragments keep their state while the user pages through.
            offscreenPageLimit = 11
        }
    }

    /**
     * ViewPagerの選択変更リスナー設定
     */
    private fun setupPageListener() {
        view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // The current page is looked up after the selection has changed, so the reload reaches
            // the newly selected page. The parent's month position, buttons and title are all
            // updated from the same index.
            override fun onPageSelected(position: Int) {
                // 親フラグメントの月位置を更新
                (parentFragment as? DorveLinDetailFragment)?.setMonthPosition(position)

                // 現在のフラグメントにデータ再読み込みを通知
                (getCurrentFragment() as? DorveLinDetailZaltaTixItemFragment)?.apply {
                    reloadData()
                    loadList()
                }
                updateNavigationButtons(position)
                setPageTitle(position)
            }
        })
    }

    /**
     * 現在選択中のフラグメントを取得
     */
    private fun getCurrentFragment(): Fragment? {
        val pager = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)
        // Asks the adapter for the item at the pager's current index, falling back to 0 when the
        // index cannot be read. The result is returned only if it is a Fragment.
        return pagerAdapter.instantiateItem(
            pager!!,
            view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.currentItem ?: 0
        ) as? Fragment
    }

    /**
     * アクションのトラッキング
     * ViewPagerのポジションに応じて異なるラベルを使用
     *
     * @param position 現在のページポジション
     * @param action トラッキングするアクション
     */
    fun trackAction(
        position: Int = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.currentItem ?: 0,
        action: NonFixedActionTrack
    ) {
        // Holds the screen label pair for the page. When the page has no label, the event is not
        // sent at all, even though the action labels were built.
        val url = buildPositionLabels(position)
        val eventName = buildActionLabels(action)
        if (url != null) {
            FirebaseAnalyticsTracker.trackAction(
                url.first,
                url.second,
                eventName.first,
                eventName.second
            )
        }
    }

    private fun buildPositionLabels(position: Int): Pair<String, String>? {
        // Both the index and the entry's currentHomePosition must be known. For example, with
        // three entries, position 3 is outside 0..2 and gives null; an entry whose
        // currentHomePosition is 5 also gives null.
        return if (houseDetailList?.indices?.contains(position) == true) {
            when (houseDetailList!![position].currentHomePosition) {
                0 -> "epos_lifeapp_dorvelin_VariableCosts_BeforeLast" to "epos_lifeapp_エポ家計_固定費以外_前々回以前"
                1 -> "epos_lifeapp_dorvelin_VariableCosts_LastTime" to "epos_lifeapp_エポ家計_固定費以外_前回"
                2 -> "epos_lifeapp_dorvelin_VariableCosts_NextTime" to "epos_lifeapp_エポ家計_固定費以外_次回"
                3 -> "epos_lifeapp_dorvelin_VariableCosts_AfterNext" to "epos_lifeapp_エポ家計_固定費以外_次々回"
                4 -> "epos_lifeapp_dorvelin_VariableCosts_After3rd" to "epos_lifeapp_エポ家計_固定費以外_次々回以降"
                else -> null
            }
        } else {
            null
        }
    }

    private fun buildActionLabels(action: NonFixedActionTrack): Pair<String, String> {
        // This when covers every NonFixedActionTrack value, so adding a constant to that type
        // requires a new branch here.
        return when (action) {
            NonFixedActionTrack.TAB_1_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsKanaOrder" to "エポ家計_固定費以外_明細を利用先カナ順"
            NonFixedActionTrack.TAB_2_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsPaymentAmountOrder" to "エポ家計_固定費以外_明細をお支払金額順"
            NonFixedActionTrack.TAB_3_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsNumberOfUses" to "エポ家計_固定費以外_明細を利用件数順"
            NonFixedActionTrack.PIN_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsPin" to "エポ家計_固定費以外_明細をピン止め"
            NonFixedActionTrack.UNPIN_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsUnPin" to "エポ家計_固定費以外_明細をピン外し"
            NonFixedActionTrack.MOVE_CLICKED -> "epos_lifeapp_dorvelin_VariableCostsToFixedCost" to "エポ家計_固定費以外_固定費にする"
        }
    }

    /**
     * 画面表示のトラッキング
     * ViewPagerのポジションに応じて異なるラベルを使用
     *
     * @param position 現在のページポジション
     */
    fun trackPageView(
        position: Int = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.currentItem ?: 0,
        useKarte: Boolean = true
    ) {
        val url = buildPositionLabels(position)
        // A position outside the list, or an entry with an unmapped currentHomePosition, sends no
        // screen view.
        if (url == null) return

        // Both branches send the same label pair; useKarte only chooses which KarteTracker call
        // receives it.
        if (useKarte) {
            KarteTracker.trackKarteScreenView(url.first, url.second)
        } else {
            KarteTracker.trackScreenViewWithIam(url.first, url.second)
        }
    }

    /**
     * 次のページを選択
     */
    fun selectNextPage() {
        val pager = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)
        // ViewPager clamps the index to its page range, so on the last page this stays put. A real
        // change reaches the page-change listener, which updates the parent.
        pager?.setCurrentItem(pager.currentItem + 1)
    }

    /**
     * 前のページを選択
     */
    fun selectPreviousPage() {
        val pager = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)
        // On the first page the index -1 is clamped to 0, so nothing moves.
        pager?.setCurrentItem(pager.currentItem - 1)
    }

    /**
     * 戻るボタンが押された場合の処理
     */
    fun handleBackPressed() {
        (parentFragment as? DorveLinDetailFragment)?.let { parentFragment ->

            // 終了ダイアログを表示
            if (parentFragment.canShowZaltaTixTutorial()) {
                (activity as? BaseActivity)?.showAlertFinishApplication()
            }
            // When the parent's read flag is set, only the current page's list is reloaded, and
            // none of the back-navigation branches below run.
            if (parentFragment.isReadFlagSet()) {
                // 現在のフラグメントのデータを更新
                (getCurrentFragment() as? DorveLinDetailZaltaTixItemFragment)?.loadList(true)
            } else {
                (pagerAdapter.instantiateItem(
                    view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)!!,
                    view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.currentItem ?: 0
                ) as? DorveLinDetailZaltaTixItemFragment)?.let {
                    // The branches are checked in order. A loading page scrolls to its filter tab.
                    // Otherwise, if the parent has no saved page (-1) and cannot show the
                    // fixed-cost tutorial, the child fragment is closed. In every other case the
                    // page is toggled or restored to savedPosition.
                    when {
                        it.isPageLoading() -> it.scrollToFilterTab()
                        parentFragment.getSavedPagePosition() == -1 && !parentFragment.canShowFixedCostTutorial() -> {
                            parentFragment.closeChildFragment()
                        }
                        else -> {
                            if (parentFragment.isPageSelected()) {
                                parentFragment.togglePage()
                            } else {
                                // 保存したページ位置に戻す
                                view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)
                                    ?.setCurrentItem(savedPosition)
                            }
                            // Runs after either the toggle or the restore, but not in the loading
                            // or closing branches.
                            parentFragment.setHelpShowing(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 現在のページ位置を保存
     */
    fun savePosition() {
        // Falls back to 0 when the view or pager cannot be found, so a later back press returns to
        // the first page.
        savedPosition = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.currentItem ?: 0
    }

    /**
     * ナビゲーションボタンの状態を更新
     * 親フラグメントのボタンに対し有効/無効を設定
     */
    private fun updateNavigationButtons(position: Int) {
        // With count 3, position 0 enables next and disables previous, while position 2 does the
        // reverse. With count 1, both buttons are disabled.
        if (pagerAdapter.count > 0) {
            (parentFragment as? DorveLinDetailFragment)?.apply {
                setNavigationEnabled(
                    position != pagerAdapter.count - 1, // 次へボタン
                    position != 0                       // 前へボタン
                )
            }
        } else {
            // データがない場合はボタンを無効化とする
            (parentFragment as? DorveLinDetailFragment)?.setNavigationEnabled(false, false)
        }
    }

    /**
     * The adapter may return no title for a position, in which case the parent receives null.
     */
    private fun setPageTitle(position: Int) {
        // ViewPagerの現在ページに応じたタイトルを設定
        val pageTitle = pagerAdapter.getPageTitle(position)
        (parentFragment as? DorveLinDetailFragment)?.setDateText(pageTitle?.toString())
    }

    /**
     * Shows the current page again after its list has loaded, with its arrows and date.
     */
    fun refreshPage(smoothScroll: Boolean = true) {
        // Returns silently when the view is gone.
        val pager = view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager) ?: return
        // Setting the unchanged index raises no page-selected event, so the buttons and title are
        // refreshed directly below.
        pager.setCurrentItem(pager.currentItem, smoothScroll)
        updateNavigationButtons(pager.currentItem)
        setPageTitle(pager.currentItem)
    }

    /**
     * 特定のページに移動
     *
     * @param position 移動先のページ位置
     */
    fun navigateToPage(position: Int) {
        // 指定位置に即座に設定（アニメーションなし）
        view?.findViewById<CustomDorveLinDetailViewPager>(ViewIds.viewPager)?.setCurrentItem(position, false)

        // 現在のフラグメントのデータを更新
        (getCurrentFragment() as? DorveLinDetailZaltaTixItemFragment)?.loadList(true)
        // Updated here directly so the buttons and title also follow when position equals the
        // current page and no page-change event occurs.
        updateNavigationButtons(position)
        setPageTitle(position)
    }
}
