/*
 * Hosts the quest list's inner pager of tab fragments and reloads the list of whichever tab
 * becomes selected. Swipes, selectPage, selectTab and the parent QuestListFragment's
 * firstTabAction all change the page. Each change reaches onPageSelected, which calls
 * refreshCurrentTab unless the primary flag in FlagStore is set. selectPage sets that flag only
 * for the length of its own page change, so callers can switch tabs without a reload. The
 * secondary flag is exposed as isLoading and written by setRefreshEnabled. Views are read through
 * a cache that is valid only between onViewCreated and onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.challenging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.attrs.ViewIds.CHALLENGING_PAGER
import app.quest.FlagStore
import app.quest.FlagStoreImpl
import app.quest.QuestPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.all.QuestAllFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.challenge.QuestChallengeFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.cleared.QuestClearedFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager

/**
 * Challenging fragment
 */
class ChallengingFragment : BaseFragment() {

    companion object {

        fun newInstance() = ChallengingFragment()
    }

    /**
     * Views found by id during the current view lifetime; onDestroyView empties it.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds the two flags that gate refreshing and report loading; it is created on first use.
     */
    private val helper: FlagStore by lazy { FlagStoreImpl() }

    /**
     * Built lazily with the child fragment manager, so the tab fragments belong to this fragment.
     */
    private val pagerAdapter: QuestPagerAdapter by lazy {
        QuestPagerAdapter(childFragmentManager)
    }

    /**
     * Starts at the CHALLENGE tab; only selectTab changes it, and getTabIndex reads it.
     */
    private var tabIndex = QuestTabType.CHALLENGE.ordinal

    /**
     * True only while firstTabAction runs. It is passed as the isIam argument, so a refresh caused
     * by re-tapping the first tab loads with true, while swipes pass false.
     */
    private var tabSwitching = false

    override fun getNavigationType() = NavigationType.NONE

    fun getTabIndex() = tabIndex

    fun isLoading(): Boolean = helper.isSecondaryFlag()

    /**
     * Sets the primary flag to skipRefresh around the page change, because ViewPager dispatches
     * onPageSelected inside setCurrentItem. The flag then returns to false. Example: selectPage(1,
     * true) moves to page 1 without a load; selecting the page already shown fires no selection at
     * all.
     */
    fun selectPage(page: Int, skipRefresh: Boolean = false) {
        helper.setPrimaryFlag(skipRefresh)
        findViewCached<SwipeLockableViewPager>(CHALLENGING_PAGER)!!.setCurrentItem(page, false)
        helper.setPrimaryFlag(false)
    }

    fun setRefreshEnabled(isRefreshEnabled: Boolean) {
        helper.setSecondaryFlag(isRefreshEnabled)
    }

    /**
     * Initialize view pager
     */
    private fun setupPager() {
        findViewCached<SwipeLockableViewPager>(CHALLENGING_PAGER)!!.apply {
            adapter = pagerAdapter
            // Keeps pages up to two positions from the current one alive instead of destroying
            // them.
            offscreenPageLimit = 2
            // Opens on the CHALLENGE tab without animation. This runs before onViewCreated adds
            // the listener, so it causes no refresh.
            setCurrentItem(QuestTabType.CHALLENGE.ordinal, false)
        }
    }

    /**
     * Set listeners to view pager
     */
    private fun setupPageListener() {
        findViewCached<SwipeLockableViewPager>(CHALLENGING_PAGER)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                refreshCurrentTab(tabSwitching)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })

        (parentFragment as? QuestListFragment)?.firstTabAction = {
            tabSwitching = true
            findViewCached<SwipeLockableViewPager>(CHALLENGING_PAGER)!!.let { pager ->
                if (pager.currentItem != QuestTabType.CHALLENGE.ordinal) {
                    // Moving to CHALLENGE fires onPageSelected, which refreshes while tabSwitching
                    // is still true.
                    pager.setCurrentItem(QuestTabType.CHALLENGE.ordinal)
                } else {
                    // CHALLENGE is already showing, so no page change occurs and the refresh has
                    // to be called directly.
                    refreshCurrentTab(tabSwitching)
                }
            }
            tabSwitching = false
        }
    }

    /**
     * 「クエスト一覧」-> 「すべて」、「クリア済」、「未クリア」について画面表示をトラッキング
     *
     * @param tab 選択しているタブ
     */
    fun logTabView(tab: QuestTabType, isIam: Boolean = true) {
        // isIam chooses trackScreenViewWithIam over trackKarteScreenView, with the same labels;
        // tab types other than these three log nothing.
        when (tab) {
            QuestTabType.ALL -> {
                if (isIam) {
                    KarteTracker.trackScreenViewWithIam(
                        "epos_lifeapp_quest_ListQuest_All",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u3059\u3079\u3066"
                    )
                } else {
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_quest_ListQuest_All",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u3059\u3079\u3066"
                    )
                }
            }

            QuestTabType.CLEARED -> {
                if (isIam) {
                    KarteTracker.trackScreenViewWithIam(
                        "epos_lifeapp_quest_ListQuest_Cleared",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u30af\u30ea\u30a2\u6e08"
                    )
                } else {
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_quest_ListQuest_Cleared",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u30af\u30ea\u30a2\u6e08"
                    )
                }
            }

            QuestTabType.CHALLENGE -> {
                if (isIam) {
                    KarteTracker.trackScreenViewWithIam(
                        "epos_lifeapp_quest_ListQuest_NotCleared",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u672a\u30af\u30ea\u30a2"
                    )
                } else {
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_quest_ListQuest_NotCleared",
                        "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7_\u672a\u30af\u30ea\u30a2"
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Refresh current tab list
     */
    private fun refreshCurrentTab(isIam: Boolean) {
        // Skips the reload while selectPage holds the primary flag.
        if (helper.isPrimaryFlag()) return

        // instantiateItem at the current position gives that page's fragment; page types other
        // than the three handled below are left alone.
        findViewCached<SwipeLockableViewPager>(CHALLENGING_PAGER)!!.let { pager ->
            // Fragment shown on the current page
            when (val page = pagerAdapter.instantiateItem(pager, pager.currentItem)) {
                is QuestAllFragment -> page.loadQuestList(isIam)
                is QuestChallengeFragment -> page.loadQuestList(isIam)
                is QuestClearedFragment -> page.loadQuestList(isIam)
            }
        }
    }

    /**
     * Returns the tab index for the given list type.
     * If no tab matches [listType], the index of [QuestTabType.ALL] is returned.
     */
    fun tabIndexForType(listType: String): Int {
        return when (listType) {
            QuestTabType.ALL.type -> QuestTabType.ALL.ordinal
            QuestTabType.CLEARED.type -> QuestTabType.CLEARED.ordinal
            QuestTabType.CHALLENGE.type -> QuestTabType.CHALLENGE.ordinal
            else -> QuestTabType.ALL.ordinal
        }
    }

    /**
     *
     * @param newTabIndex クエスト一覧における２階層の目のタブの番号。
     * @param newTabViewPageIndex クエスト一覧における３階層のviewPagerの番号。
     */
    fun selectTab(newTabViewPageIndex: Int, newTabIndex: Int) {
        // Order matters: the stored index changes first, then selectPage moves the pager with
        // refreshing allowed, so onPageSelected reloads the new page. Last, the secondary flag is
        // set to true, and isLoading then reports it.
        tabIndex = newTabIndex
        selectPage(newTabViewPageIndex)
        setRefreshEnabled(true)
    }

    /**
     * クエスト一覧「もっと見る」タップをトラッキング
     */
    fun logMoreTap() {
        FirebaseAnalyticsTracker.trackAction(
            "epos_lifeapp_quest_ListQuest",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8\u4e00\u89a7",
            "epos_lifeapp_quest_ListQuestMore",
            "\u30af\u30a8\u30b9\u30c8\u4e00\u89a7\u3082\u3063\u3068\u898b\u308b\u30bf\u30c3\u30d7"
        )
    }

    override fun onBackStateChanged(isBackState: Boolean) {}

    override fun refreshOnResume() {}

    /**
     * Returns the cached view for the id, or finds it in the fragment's view and caches it. It
     * returns null before the view exists, and the caller's type must match the real view.
     */
    fun <T : View> findViewCached(id: Int): T? {
        viewCache[id]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as T
        }

        val view = this.view?.findViewById<T>(id) ?: return null
        viewCache[id] = view
        return view
    }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quest_challenging, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupPageListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed views so the next view hierarchy never receives stale
        // ones.
        clearViewCache()
    }
}
