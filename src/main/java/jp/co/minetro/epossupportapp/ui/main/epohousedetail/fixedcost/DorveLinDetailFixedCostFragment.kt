/*
 * Pages through the fixed-cost detail entries passed in through newInstance, with one ViewPager
 * page per entry, and keeps the parent DorveLinDetailFragment in step with the page shown. After
 * each page change it sends the parent the position, which arrows to enable and the page title as
 * date text. It also asks the page's DorveLinDetailFixedCostItemFragment to load its data. The
 * pager is set up in onViewCreated, and members that read pagerAdapter need setupPager to have
 * found the list in the arguments first.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import kotlin.Pair as ValuePair
import app.housedetail.TabPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.FixedActionTrack
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import kotlinx.android.synthetic.main.fragment_epo_house_detail_fixed_cost.*

class DorveLinDetailFixedCostFragment : BaseFragment() {

    private lateinit var pagerAdapter: TabPagerAdapter
    // Stays -1 until savePagePosition runs. handleBackPress sends the pager back to this page.
    private var savedPagePosition: Int = -1
    // Kept so pageEvent can turn a page index into analytics names.
    private var detailDataList: List<DorveLinDetailData>? = null

    override fun getNavigationType() = NavigationType.EPO_HOME_DETAIL

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBack: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_epo_house_detail_fixed_cost, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupPageListener()
    }

    // Builds the adapter only when the arguments hold the list under KEY_DATA. It also keeps
    // off-screen pages alive so each month keeps its state.
    private fun setupPager() {
        arguments?.getParcelableArrayList<DorveLinDetailData>(KEY_DATA)?.let {
            detailDataList = it
            pagerAdapter = TabPagerAdapter(childFragmentManager, it)
            viewPager?.let { it.adapter = pagerAdapter }
        }
        // 全ページ保持して状態を保持する
        viewPager?.offscreenPageLimit = 11
    }

    private fun setupPageListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (parentFragment as? DorveLinDetailFragment)?.setMonthPosition(position)
                updateNavigationState(position)
                updateDateText(position)

                // ページ移動後のFragmentのデータをロードして画面を更新する
                currentPageFragment()?.let { f ->
                    (f as? DorveLinDetailFixedCostItemFragment)?.loadFixedCostData()
                }
            }
        })
    }

    // Jumps to the page without animation. Because this call may not fire onPageSelected, it does
    // the reload, arrows and date itself, and the load is passed true.
    fun selectPage(monthMinus: Int) {
        viewPager?.setCurrentItem(monthMinus, false)

        val fragment = currentPageFragment()
        (fragment as? DorveLinDetailFixedCostItemFragment)?.loadFixedCostData(true)

        updateNavigationState(monthMinus)
        updateDateText(monthMinus)
    }

    /**
     * Shows the current page again after its list has loaded, with its arrows and date.
     */
    fun loadList(animate: Boolean = true) {
        val pager = viewPager ?: return
        // Setting the page the pager is already on leaves it in place; the two calls after it
        // refresh the parent's arrows and date.
        pager.setCurrentItem(pager.currentItem, animate)
        updateNavigationState(pager.currentItem)
        updateDateText(pager.currentItem)
    }

    fun savePagePosition() {
        // Falls back to 0 when the view is gone.
        savedPagePosition = viewPager?.currentItem ?: 0
    }

    fun trackFixedCostAction(action: FixedActionTrack) {
        // An action is tracked only when pageEvent can name the current page. actionEvent always
        // returns a pair.
        val pair = pageEvent(viewPager?.currentItem ?: 0)
        val actionPair = actionEvent(action)
        pair?.let {
            FirebaseAnalyticsTracker.trackAction(it.first, it.second, actionPair.first, actionPair.second)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun currentPageFragment(): Fragment? {
        val pager = viewPager
        // Asks the adapter for the item at the current position, or page 0 when the view is gone.
        // The result is null when that item is not a Fragment.
        return pagerAdapter.instantiateItem(pager, pager?.currentItem ?: 0) as? Fragment
    }

    // isScreenRecord picks which Karte call records the page.
    fun trackPageView(position: Int = viewPager?.currentItem ?: 0, isScreenRecord: Boolean = true) {
        val pair = pageEvent(position)
        pair?.let { if (isScreenRecord) KarteTracker.trackKarteScreenView(it.first, it.second) else KarteTracker.trackScreenViewWithIam(it.first, it.second) }
    }

    fun goToPreviousPage() {
        viewPager?.let { pager ->
            val previousItem = pager.currentItem - 1
            // ViewPager clamps the index into range, so on page 0 this stays on page 0.
            pager.currentItem = previousItem
        }
    }

    fun goToNextPage() {
        viewPager?.let { pager ->
            val nextItem = pager.currentItem + 1
            // On the last page the clamp keeps the pager where it is.
            pager.currentItem = nextItem
        }
    }

    fun handleBackPress() {
        val parentFragment = parentFragment as? DorveLinDetailFragment ?: return

        // This alert check runs on its own, before the when below, which still picks exactly one
        // branch.
        if (parentFragment.canShowZaltaTixTutorial()) {
            (activity as? BaseActivity)?.let { activity ->
                activity.showAlertFinishApplication()
            }
        }

        when {
            parentFragment.isTutorialStatusLoaded() -> {
                // A tutorial status load only reloads the current page, with the flag set.
                currentPageFragment()?.let { (it as? DorveLinDetailFixedCostItemFragment)?.loadFixedCostData(true) }
            }
            // When the parent has no saved position (-1) and no fixed-cost tutorial to show, back
            // closes this child.
            parentFragment.getSavedPagePosition() == -1 && !parentFragment.canShowFixedCostTutorial() -> {
                parentFragment.closeChildFragment()
            }
            else -> {
                if (parentFragment.isPageSelected()) {
                    parentFragment.togglePage()
                } else {
                    // If savePagePosition never ran this is -1, and ViewPager clamps it to page 0.
                    viewPager?.currentItem = savedPagePosition
                }
                parentFragment.setHelpShowing(false)
            }
        }
    }

    companion object {
        private const val KEY_DATA = "key_epo_house_detail_data"
        fun newInstance(data: ArrayList<DorveLinDetailData>) = DorveLinDetailFixedCostFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(KEY_DATA, data) }
        }
    }

    private fun updateNavigationState(position: Int) {
        val totalCount = pagerAdapter.count
        // Example with 12 pages: position 11 gives (false, true), position 0 gives (true, false)
        // and position 5 gives (true, true). With no pages both are false.
        if (totalCount > 0) {
            (parentFragment as? DorveLinDetailFragment)?.setNavigationEnabled(
                position != (totalCount - 1),
                position != 0
            )
        } else {
            (parentFragment as? DorveLinDetailFragment)?.setNavigationEnabled(false, false)
        }
    }

    private fun updateDateText(position: Int) {
        // The adapter's page title is used as the parent's date text.
        val dateText = pagerAdapter.getPageTitle(position)
        (parentFragment as? DorveLinDetailFragment)?.setDateText(dateText.toString())
    }

    private fun actionEvent(action: FixedActionTrack): ValuePair<String, String> {
        // The when covers both FixedActionTrack values, so it needs no else.
        return when(action) {
            FixedActionTrack.MOVE_TO_ANOTHER_FIXED_CLICKED -> {
                ValuePair(
                    "epos_lifeapp_dorvelin_FixedCostOtherFixedCost",
                    "エポ家計_固定費_「別の固定費にする」を押下",
                )
            }
            FixedActionTrack.MOVE_TO_NON_FIXED_CLICKED -> {
                ValuePair(
                    "epos_lifeapp_dorvelin_FixedCostZaltaTix",
                    "エポ家計_固定費_「固定費以外にする」を押下"
                )
            }
        }
    }

    private fun pageEvent(position: Int): ValuePair<String, String>? {
        val data = detailDataList
        if (data != null) {
            // Rejects indexes outside the list, such as the 0 fallback used when the list is
            // empty.
            if (position >= 0 && position < data.size) {
                val monthPos = data[position].currentHomePosition
                // The entry's currentHomePosition picks the names; for example, an entry holding 1
                // yields the LastTime pair. Values outside 0 to 4 yield null, so no event is sent.
                return when(monthPos) {
                    0 -> ValuePair("epos_lifeapp_dorvelin_FixedCosts_BeforeLast", "epos_lifeapp_エポ家計_固定費_前々回以前")
                    1 -> ValuePair("epos_lifeapp_dorvelin_FixedCosts_LastTime", "epos_lifeapp_エポ家計_固定費_前回")
                    2 -> ValuePair("epos_lifeapp_dorvelin_FixedCosts_NextTime", "epos_lifeapp_エポ家計_固定費_次回")
                    3 -> ValuePair("epos_lifeapp_dorvelin_FixedCosts_AfterNext", "epos_lifeapp_エポ家計_固定費_次々回")
                    4 -> ValuePair("epos_lifeapp_dorvelin_FixedCosts_After3rd", "epos_lifeapp_エポ家計_固定費_次々回以降")
                    else -> null
                }
            }
        }
        return null
    }
}
