/*
 * Hosts a tab bar tied to a ViewPager whose pages come from TabPagerAdapter on the child fragment
 * manager, and reports tab selections outward through three replaceable callbacks. onViewCreated
 * builds the pager and tabs first and attaches listeners second, because the listeners and the
 * back handler read the tab layout and pager that setupViewPager prepares. The tab state object
 * supplies tab titles, a hasLoaded flag that suppresses the first tab's callback during a
 * programmatic reselection, and a subject whose values reach setActivityFlag until onDestroyView
 * disposes the subscription. The enclosing VelroVikContainerFragment, when present, supplies the
 * screen id and opens inner deep links.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration.ServiceRegistrationFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import ui.velrovik.tabs.VelroVikTabsState
import ui.velrovik.tabs.TabPagerAdapter
import io.karte.android.visualtracking.internal.VTHook

class VelroVikFragment : BaseFragment() {
    /**
     * Created on first access and kept for the fragment's lifetime, so titles, hasLoaded and the
     * subject all come from one instance.
     */
    private val viewModel: VelroVikTabsState by lazy { VelroVikTabsState() }
    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Index of the tab most recently left, written in onTabUnselected; updateTabSelection
     * reselects it, and it starts at 0.
     */
    private var selectedTabIndex: Int = 0
    /**
     * Holds the disposal of the subscription made in setupViewPager; onDestroyView runs and clears
     * it so a recreated view does not leave an earlier subscription running.
     */
    private var disposeSubjectSubscription: (() -> Unit)? = null
    /**
     * All three default to no-ops; the first receives false when fired through handleTabSelection
     * and true when the back handler finds the service registration page current.
     */
    var onTab0Selected: (Boolean) -> Unit = {}
    var onTab1Selected: () -> Unit = {}
    var onTab2Selected: () -> Unit = {}

    companion object {
        fun newInstance(): VelroVikFragment = VelroVikFragment()
    }

    override fun getNavigationType() = NavigationType.NONE

    // --- Tab layout ---
    private fun setupTabs() {
        // Runs after setupWithViewPager has created the tabs, and tabTitleResIds must have an
        // entry for every tab position.
        val count = requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (i in 0 until count) {
            val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            val tabView = createTabView()
            // unit 0 = TypedValue.COMPLEX_UNIT_PX
            if (i == 0) tabView?.setTextSize(0, requireContext().resources.getDimension(R.dimen.textSize11))
            if (tab != null) {
                tabView?.text = getString(viewModel.tabTitleResIds[i])
                tab.setCustomView(tabView)
            }
        }
    }

    private fun createTabView(): TextView? {
        val tabView =
            LayoutInflater.from(context).inflate(R.layout.item_tab_layout_my_epos, null) as? TextView
        return tabView
    }

    // Tab listeners and tab selection handling
    private fun handleTabSelection(tab: TabLayout.Tab?, backFromRegister: Boolean = false) {
        if (tab == null) return
        when (tab.position) {
            0 -> {
                // hasLoaded is true only inside updateTabSelection(true), so that reselection
                // skips onTab0Selected.
                if (viewModel.hasLoaded) return
                onTab0Selected.invoke(backFromRegister)
            }

            1 -> {
                onTab1Selected.invoke()
            }

            else -> {
                // Position 2 and any higher position end up here.
                onTab2Selected.invoke()
            }
        }
    }

    private fun setupTabListeners() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab goes to the visual-tracking hook before the app's own handling.
                VTHook.hookDynamicInvoke(arrayOf<Any?>(tab))
                handleTabSelection(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Records the tab being left, so moving from tab 1 to tab 2 stores 1 and
                // updateTabSelection returns to tab 1.
                selectedTabIndex = tab?.position ?: 0
            }
        })
        (parentFragment as? BaseContainerFragment)?.backLisener = {
            if (getCurrentPage() !is ServiceRegistrationFragment) {
                // When the registration page is not current, back returns to the first tab;
                // otherwise the first-tab callback is called directly with true.
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
            } else {
                onTab0Selected.invoke(true)
            }
        }
    }

    fun updateTabSelection(isSelectWelroVioTab: Boolean) {
        // The flag is set only around select() and reset afterwards, so it affects just this one
        // selection.
        viewModel.hasLoaded = isSelectWelroVioTab
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectedTabIndex)?.select()
        viewModel.hasLoaded = false
    }

    // --- ViewPager ---
    private fun setupViewPager() {
        // Subscribed before the adapter exists; values are observed on the UI thread and forwarded
        // to setActivityFlag.
        val subjectSubscription = viewModel.subject.observeOnUiThread().subscribe { flag: Boolean ->
            setActivityFlag(flag)
        }
        disposeSubjectSubscription = { subjectSubscription.dispose() }
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        requireView().findViewById<SwipeLockableViewPager>(R.id.viewpagerVelroVik)
            .apply {
                adapter = pagerAdapter
                // Pages up to two positions from the current one stay attached, so with pages 0 to
                // 2 none is destroyed when switching.
                offscreenPageLimit = 2
            }
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<SwipeLockableViewPager>(R.id.viewpagerVelroVik))
        setupTabs()
        // When the parent's screen id equals the customer menu value, the pager opens on the
        // second page and the container gets an empty inner deep link id.
        if (currentScreenId == MenuHowToUse.MY_EPOS_CUSTOMER.value) {
            requireView().findViewById<SwipeLockableViewPager>(R.id.viewpagerVelroVik).currentItem = 1
            openDeeplinkScreen("")
        }
    }

    fun openDeeplinkScreen(innerDeeplinkScreenId: String): Unit? {
        // Returns null when the parent is not a VelroVikContainerFragment.
        return (parentFragment as? VelroVikContainerFragment)?.openInnerDeeplink(innerDeeplinkScreenId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupTabListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_epos, container, false)
    }

    override fun onDestroyView() {
        disposeSubjectSubscription?.invoke()
        disposeSubjectSubscription = null
        super.onDestroyView()
    }

    override fun onBackStateChanged(isVisible: Boolean) {

    }

    override fun refreshOnResume() {

    }

    /**
     * Return current page
     * */
    fun getCurrentPage(): Any {
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.viewpagerVelroVik)
        // Asks the adapter for the item at the current position; pagerAdapter must already be set
        // by setupViewPager, or the lateinit access throws.
        return pagerAdapter.instantiateItem(viewPager, viewPager.currentItem)
    }

    /**
     * Null when the parent is not a VelroVikContainerFragment.
     */
    val currentScreenId: String?
        get() = (parentFragment as? VelroVikContainerFragment)?.getScreenTitle()
}
