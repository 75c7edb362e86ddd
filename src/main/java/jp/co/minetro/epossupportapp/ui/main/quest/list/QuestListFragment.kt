/*
 * Hosts a tab bar and a view pager whose pages come from a tab store, and keeps the two in step.
 * onViewCreated builds the pager, then adds one tab per store entry, tagging each tab with its
 * index, then attaches the listeners. A tab selection moves the pager to the tag's page and
 * recolours every tab's line. For index 0 or 1 it then runs firstTabAction or secondTabAction,
 * which child pages can replace. While selectTab runs, the store's isLoading flag is set, so those
 * actions are skipped and a programmatic selection does not trigger them.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.keyboard.QuestTabView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_quest_list.*
import quest.tabs.DefaultQuestTabStore
import quest.tabs.QuestTabAdapter
import quest.tabs.QuestTabStore

class QuestListFragment : BaseFragment() {
    companion object {
        /** 画面の新規インスタンスを返す．
         * @param isFromDeepLink ディープリンクから遷移する場合はtrue，通常はfalse
         * @return 新規インスタンス
         */
        fun newInstance(isFromDeepLink: Boolean): QuestListFragment {
            // The deep-link flag travels in the arguments bundle, so it is read back in
            // onCreateView rather than set on a field directly.
            return QuestListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("key_is_from_deep_link", isFromDeepLink)
                }
            }
        }
    }

    /** ディープリンクから遷移する場合はtrue */
    private var isFromDeepLink = false

    /** 最初のタブをタップした場合に処理を行うコールバック */
    var firstTabAction: () -> Unit = { }

    /** 2番目のタブをタップした場合に処理を行うコールバック */
    var secondTabAction: () -> Unit = { }

    /** タブデータモデル */
    private val tabViewModel: QuestTabStore by lazy {
        // The same store instance feeds the adapter's pages, the tab count and the isLoading flag
        // that selectTab and updateTabs share.
        DefaultQuestTabStore()
    }

    /** 画面用のADAPTER */
    private val pagerAdapter by lazy {
        // Built lazily on first use in setupViewPager, with the child fragment manager, so page
        // fragments are children of this fragment and can reach it as their parentFragment.
        QuestTabAdapter(childFragmentManager, tabViewModel.getTabs())
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    /**
     * 画面生成時のイベント処理
     * @param inflater [LayoutInflater]
     * @param container [ViewGroup]
     * @param savedInstanceState [Bundle]
     * @return レイアウト
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without arguments the flag stays false, so back navigation takes the container's
        // listener path.
        arguments?.let {
            isFromDeepLink = it.getBoolean("key_is_from_deep_link")
        }
        return inflater.inflate(R.layout.fragment_quest_list, container, false)
    }

    /** 画面生成後のイベント処理
     * @param view [View]
     * @param savedInstanceState [Bundle]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupListeners()
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isPop: Boolean) {
    }

    /**
     * Viewpagerを設定する
     */
    private fun setupViewPager() {
        // The adapter must be set before the tabs are added, so selection events have a page to
        // move to.
        viewPager.adapter = pagerAdapter
        addTabs()
    }

    /**
     * タブを追加する
     */
    private fun addTabs() {
        // The tab count is taken from the same list the adapter was built with, so tab index i
        // matches pager page i.
        for (i in 0 until tabViewModel.getTabs().size) {
            val tab = tlQuestList.newTab().apply {
                customView = QuestTabView(i, context)
                // The tag stores the index that the selection listener reads back to choose the
                // page and the action.
                tag = i
            }
            tlQuestList.addTab(tab)
        }
    }

    /**
     * UIイベントリスナーを設定する
     */
    private fun setupListeners() {
        backButton.setOnClickListener { onBackClicked() }
        tlQuestList.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or a missing tag falls back to page 0; the page changes without a
                // scroll animation.
                viewPager.setCurrentItem(tab?.tag as Int? ?: 0, false)
                updateTabs(tab?.tag as Int? ?: 0)
            }

            // Reselecting the current tab is ignored, so selectTab on an already selected tab runs
            // no action either.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * 戻るボタンが押されたときの処理
     */
    fun onBackClicked() {
        (parentFragment as? BaseContainerFragment)?.popChildFragment()

        // The child fragment is popped first in both cases; a deep-link entry then hands back
        // handling to the activity instead of the container listener.
        if (isFromDeepLink) {
            (activity as? MainActivity)?.handleBackNavigation()
        } else {
            (parentFragment as? BaseContainerFragment)?.backLisener?.invoke()
        }
    }

    /**
     * タブの選択状態を設定する
     * @param position インデックス
     * @param isFromDeepLink trueの場合は選択時のタブのコールバックを実行しない
     */
    fun selectTab(position: Int, isFromDeepLink: Boolean) {
        // TabLayout dispatches onTabSelected from select(), so updateTabs sees isLoading as passed
        // here; it is reset to false afterwards so later user taps run their actions again.
        tabViewModel.isLoading = isFromDeepLink
        tlQuestList.getTabAt(position)?.select()
        tabViewModel.isLoading = false
    }

    /**
     * タブの更新.
     * @param position インデックス
     */
    private fun updateTabs(position: Int) {
        tabViewModel.getTabs().forEachIndexed { index, _ ->
            val view = tlQuestList.getTabAt(index)?.customView as? QuestTabView
            // Each tab's line colour is chosen from that tab view's own activated state rather
            // than from position.
            view?.setLineColor(
                if (view.isActivated) {
                    R.color.colorScorpion
                } else {
                    R.color.colorViewLine
                }
            )
        }

        // Only the first two indices have actions; any other index only recolours the tabs.
        when (position) {
            0 -> {
                if (tabViewModel.isLoading) return
                firstTabAction.invoke()
            }
            1 -> {
                if (tabViewModel.isLoading) return
                secondTabAction.invoke()
            }
        }
    }
}
