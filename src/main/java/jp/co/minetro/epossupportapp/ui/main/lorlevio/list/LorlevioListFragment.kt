/*
 * Hosts a tabbed, paged list: a ViewPager backed by EpoListPagerAdapter over the view model's
 * epoListTabs, with a TabLayout linked to it and given an EpoListTabView for each tab.
 * onViewCreated builds the view model first, then the pager and tabs, then the listeners, because
 * each later step reads what the earlier one set. Tab selection, tab reselection and the parent
 * LorlevioFragment's listTabCallback all end in fetchLorleVioList on the page the adapter returns.
 * The skipTabSelect flag lets selectPageSilently move the pager without that reload.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import app.alvoro.EpoListPagerAdapter
import app.alvoro.LorleVioListViewModel
import app.alvoro.LorleVioRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import kotlinx.android.synthetic.main.fragment_lorlevio_list.*
import io.karte.android.visualtracking.internal.VTHook
import app.keyboard.EpoListTabView

class LorlevioListFragment : BaseFragment() {

    var pageIndex = 0

    companion object {
        fun newInstance(): LorlevioListFragment {
            return LorlevioListFragment()
        }
    }

    // While set, selecting a tab does not reload the page's list
    private var skipTabSelect = false

    private lateinit var viewModel: LorleVioRepository
    private lateinit var epoListPagerAdapter: EpoListPagerAdapter

    override fun refreshOnResume() {
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onBackStateChanged(hasBack: Boolean) {
    }

    private fun setupTabListeners() {
        val parent = parentFragment
        // The callback is set only when the parent is a LorlevioFragment. It reloads the current
        // page with true, and does nothing if that page is not an EpoListAllFragment.
        if (parent is LorlevioFragment) {
            parent.listTabCallback = {
                (getCurrentPageFragment() as? EpoListAllFragment)?.fetchLorleVioList(true)
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                VTHook.hookDynamicInvoke(arrayOf<Any?>(tab))
                onTabSelection(tab)
            }

            // Reselecting the open tab also goes through onTabSelection, so tapping it again
            // reloads its page.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelection(tab)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = EposRepository()
        val localRepository = LocalRepository(requireContext())
        // This must be assigned before setupViews, because both the pager and the tabs read
        // viewModel.epoListTabs, and reading a lateinit before it is set would throw.
        viewModel = LorleVioListViewModel(repository, localRepository)
        setupViews()
        setupTabListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lorlevio_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        // The adapter has to be on the pager first, because setupWithViewPager creates the tabs
        // from the pager's adapter and addTabIcon needs those tabs to exist.
        setupPagerAdapter()
        setupTabs()
    }

    private fun setupTabs() {
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until viewModel.epoListTabs.size) {
            addTabIcon(i)
        }
    }

    private fun setupPagerAdapter() {
        epoListPagerAdapter = EpoListPagerAdapter(childFragmentManager, viewModel.epoListTabs)
        viewPager.adapter = epoListPagerAdapter
        // Pages up to two positions on either side of the current one stay alive, so switching
        // among nearby tabs does not rebuild them.
        viewPager.offscreenPageLimit = 2
    }

    private fun addTabIcon(index: Int) {
        // getTabAt returns null for an index that has no tab, and then nothing is set.
        tabLayout.getTabAt(index)?.let { tab ->
            tab.view.id = index
            tab.setCustomView(
                EpoListTabView(
                    index,
                    requireContext()
                )
            )
        }
    }

    /**
     * Reaches the page fragment through instantiateItem at the current position. The result is
     * untyped, so callers cast it with as? and do nothing when it is not an EpoListAllFragment.
     */
    private fun getCurrentPageFragment(): Any {
        val adapter = epoListPagerAdapter
        return adapter.instantiateItem(viewPager, viewPager.currentItem)
    }

    fun getCurrentPosition(): Int = viewPager.currentItem

    fun reloadPage(position: Int, isFavoriteOnly: Boolean) {
        (epoListPagerAdapter.instantiateItem(viewPager, position) as? EpoListAllFragment)?.fetchLorleVioList(isFavoriteOnly)
    }

    fun selectPageSilently(position: Int, shouldFetch: Boolean) {
        // The flag holds shouldFetch only while setCurrentItem runs, which relies on the linked
        // TabLayout reporting the selection during that call. With true, onTabSelection skips the
        // reload, and the flag is cleared right after.
        skipTabSelect = shouldFetch
        viewPager.setCurrentItem(position)
        skipTabSelect = false
    }

    private fun onTabSelection(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        val pos = tab.position
        viewPager.setCurrentItem(pos)

        // Positions 0, 1 and all others take the same step: unless skipTabSelect is set, the page
        // now shown reloads through fetchLorleVioList with no argument.
        when (pos) {
            0 -> {
                if (!skipTabSelect) {
                    (getCurrentPageFragment() as? EpoListAllFragment)?.fetchLorleVioList()
                }
            }
            1 -> {
                if (!skipTabSelect) {
                    (getCurrentPageFragment() as? EpoListAllFragment)?.fetchLorleVioList()
                }
            }
            else -> {
                if (!skipTabSelect) {
                    (getCurrentPageFragment() as? EpoListAllFragment)?.fetchLorleVioList()
                }
            }
        }
    }
}
