/*
 * Shows a list of usage statements as swipeable pages, one per statement, with a date label and
 * previous/next arrows. newInstance packs the start position, the list and a reading flag into the
 * arguments; initPager reads them, builds the adapter and runs onPositionChanged once by hand.
 * After that, page changes from swiping or the arrows reach onPositionChanged through the page
 * listener, which refreshes the arrows and date and schedules a delayed setup of the shown page.
 * close either hands back navigation to MainActivity or resets the container, returns the current
 * statement to the target fragment and pops itself. Views are looked up through a cache that is
 * cleared with the view.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.analytics.KarteTracker
import app.usage.UsageStatementPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment

@Suppress("DEPRECATION")
class UsageStatementFragment : BaseFragment() {

    /**
     * Stays null when there are no arguments, so every use goes through a safe call and the arrows
     * then fall back to disabled.
     */
    private var pagerAdapter: UsageStatementPagerAdapter? = null
    /**
     * Index into statementList that close reports; it is only updated for non-negative positions.
     */
    private var currentPosition = 0

    private val statementList: MutableList<HomeUsageStatementData> = mutableListOf()

    /**
     * -1 means savePosition was never called, and restorePosition then pops the child fragment
     * instead.
     */
    private var savedPosition: Int = -1
    /**
     * Read when each delayed load runs, not when it is scheduled; nothing here sets it back to
     * true.
     */
    private var allowAutoLoad: Boolean = true

    private var isFromReading = false

    private fun updateDateLabel(position: Int) {
        val date = pagerAdapter?.getPageTitle(position)?.toString()
        // Throws if the view is gone. With no adapter the label is set to null.
        findViewCached<TextView>(R.id.tvDate)!!.text =
            date?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
    }

    /**
     * Arrows are refreshed for any position, but the date and page load only for non-negative
     * ones.
     */
    private fun onPositionChanged(position: Int) {
        updateNavigationArrows(position)
        if (0 <= position) {
            updateDateLabel(position)
            scheduleItemUpdate(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initPager runs before the listener is added, so the first position is handled by its
        // direct call rather than by onPageSelected.
        initPager()
        setupListeners()
    }

    private fun initPager() {
        // With no arguments nothing is set up and the arrows keep their layout state.
        arguments?.let { bundle ->
            currentPosition = bundle.getInt("key_position")

            bundle.getParcelableArrayList<HomeUsageStatementData>("key_list_data")?.let {
                // The container gets the same statements so it can hold them while this page is
                // open; close clears them again.
                statementList.addAll(it)
                (parentFragment as? UserHistoryContainerFragment)?.setUsageStatements(it)
            }

            arguments?.apply {
                isFromReading = getBoolean("KEY_IS_FROM_READING")
            }
            pagerAdapter = UsageStatementPagerAdapter(childFragmentManager, statementList)
            findViewCached<ViewPager>(R.id.viewPager)?.adapter = pagerAdapter
            // Keeps a fragment for every page instead of dropping far-off ones; ViewPager raises
            // values below 1 to 1.
            findViewCached<ViewPager>(R.id.viewPager)?.offscreenPageLimit = statementList.size

            findViewCached<ViewPager>(R.id.viewPager)?.currentItem = currentPosition
            onPositionChanged(currentPosition)
        }
    }

    private fun setupListeners() {
        findViewCached<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if(0 <= position) {
                    currentPosition = position
                }
                onPositionChanged(position)
            }
        })

        findViewCached<ImageView>(R.id.imgBack)!!.onClickWithAvoidRapidAction {
            close(false)
        }

        findViewCached<ImageView>(R.id.imgPrevious)!!.onClickWithAvoidRapidAction {
            findViewCached<ViewPager>(R.id.viewPager)?.let {
                // ViewPager clamps the index, so pressing previous on page 0 stays on page 0.
                it.currentItem = it.currentItem - 1
            }
        }

        findViewCached<ImageView>(R.id.imgNext)!!.onClickWithAvoidRapidAction {
            findViewCached<ViewPager>(R.id.viewPager)?.let {
                it.currentItem = it.currentItem + 1
            }
        }
    }

    private fun updateNavigationArrows(position: Int) {
        val pageCount = pagerAdapter?.count ?: 0
        if (pageCount > 0) {
            findViewCached<ImageView>(R.id.imgPrevious)!!.setEnabled(position != 0)
            // For 3 pages, position 0 disables previous only, position 2 disables next only; a
            // single page disables both.
            findViewCached<ImageView>(R.id.imgNext)!!.setEnabled(position != pageCount - 1)
        } else {
            findViewCached<ImageView>(R.id.imgPrevious)!!.setEnabled(false)
            findViewCached<ImageView>(R.id.imgNext)!!.setEnabled(false)
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.USAGE_STATEMENT
    override fun onBackStateChanged(isBackState: Boolean) {}
    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_statement, container, false)
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * An id is looked up once and then served from the map; a missing view is returned as null
     * without being stored, and a view of another type also gives null.
     */
    fun <T : View> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        } as? T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the old hierarchy and must not outlive it.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    companion object Factory {
        fun newInstance(position: Int, listHomeUsageStatement: List<HomeUsageStatementData>, isFromReading: Boolean = false): UsageStatementFragment
        = UsageStatementFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("key_position", position)
                    putParcelableArrayList("key_list_data", ArrayList(listHomeUsageStatement))
                    putBoolean("KEY_IS_FROM_READING", isFromReading)
                }
            }
    }

    fun close(isShowingDialog: Boolean = false) {
        // The reading path skips the container reset and the result sent to the target fragment.
        if(isFromReading) {
            (activity as? MainActivity)?.handleBackNavigation()
        }  else {
            (parentFragment as? UserHistoryContainerFragment)?.let {
                it.setLoading(false)
                it.setSelectedDate("")
                it.setUsageStatements(null)
            }
            val intent = Intent()
            // Sends request code 2323 with the statement at currentPosition, so the list must hold
            // that index.
            targetFragment?.onActivityResult(
                2323,
                Activity.RESULT_OK,
                intent.putExtra("KEY_CURRENT_MONTH", statementList[currentPosition])
            )
            // When a dialog is to be shown, the fragment stays on screen.
            if (!isShowingDialog) {
                parentFragment?.popChildFragment()
            }
        }

    }

    fun restorePosition() {
        if (savedPosition == -1) {
            parentFragment?.popChildFragment()
        } else {
            // Goes back to the page stored by savePosition.
            findViewCached<ViewPager>(R.id.viewPager)?.currentItem = savedPosition
        }
    }

    /**
     * Redraws the pages and the arrows after a page's request; a failed request leaves the pages as
     * they are.
     */
    fun updatePager(isSuccess: Boolean = true) {
        if (isSuccess) pagerAdapter?.notifyDataSetChanged()
        updateNavigationArrows(findViewCached<ViewPager>(R.id.viewPager)?.currentItem ?: 0)
    }

    fun disableAutoLoad() {
        allowAutoLoad = false
    }

    fun savePosition() {
        // Falls back to 0 when the pager is missing, which restorePosition then treats as a real
        // saved page.
        savedPosition = findViewCached<ViewPager>(R.id.viewPager)?.currentItem ?: 0
    }

    // Gives the pager time to settle before asking the page to load its data.
    private fun scheduleItemUpdate(position: Int) {
        // Handler() posts to the current thread's looper. The 200 ms delay lets the pager settle,
        // and allowAutoLoad is checked only when the post runs.
        Handler().postDelayed({
            if (!allowAutoLoad) return@postDelayed
            val fragment = findViewCached<ViewPager>(R.id.viewPager)?.let {
                // Asks the adapter for the fragment at that position; any fragment that is not a
                // UsageStatementItemFragment is skipped.
                pagerAdapter?.instantiateItem(it, position)
            } as? UsageStatementItemFragment

                fragment?.setupListeners()

        }, 200L)
    }

    /**
     * Defaults to the current page and to the dialog form of tracking.
     */
    fun showUsageDialog(position: Int = findViewCached<ViewPager>(R.id.viewPager)?.currentItem ?: 0, isShowingDialog: Boolean = true) {
        if (position in statementList.indices) {
            val keyName: String
            val title: String

            // Maps currentHomePosition 0 to 4 onto one tracker key and title each; other values
            // still reach the tracker, with blank names.
            when (statementList[position].currentHomePosition) {
                0 -> {
                    keyName = "epos_lifeapp_usehistory_BeforeLast"
                    title = "epos_lifeapp_ご利用明細_前々回以前"
                }
                1 -> {
                    keyName = "epos_lifeapp_usehistory_LastTime"
                    title = "epos_lifeapp_ご利用明細_前回"
                }
                2 -> {
                    keyName = "epos_lifeapp_usehistory_NextTime"
                    title = "epos_lifeapp_ご利用明細_次回"
                }
                3 -> {
                    keyName = "epos_lifeapp_usehistory_AfterNext"
                    title = "epos_lifeapp_ご利用明細_次々回"
                }
                4 -> {
                    keyName = "epos_lifeapp_usehistory_After3rd"
                    title = "epos_lifeapp_ご利用明細_次々回以降"
                }
                else -> {
                    keyName = ""
                    title = ""
                }
            }

            // A dialog sends the tracker's in-app-message screen view; otherwise a plain screen
            // view is sent.
            if (isShowingDialog) {
                KarteTracker.trackScreenViewWithIam(keyName, title)
            } else {
                KarteTracker.trackKarteScreenView(keyName, title)
            }
        }
    }
}
