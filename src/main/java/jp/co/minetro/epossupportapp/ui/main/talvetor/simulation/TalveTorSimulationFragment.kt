/*
 * Hosts a two-tab pager that switches between a revolving-payment simulation and an installment
 * simulation. The factory stores the preferred amount and a flag in the arguments. onViewCreated
 * reads the amount before building the pager adapter, picks the starting tab from the flag, and
 * starts the starting page's work. Every later page change goes through selectPage, which waits
 * 200 ms and then triggers loading on the page's fragment, according to its type. The fragment
 * also holds a selected id string that other code can read or replace.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.installment.TalveTorSimulationInstallmentFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.revolving.TalveTorSimulationRevolvingFragment
import kotlinx.android.synthetic.main.fragment_pinch_clear_simulation.*
import app.talvetor.simulation.TalveTorSimulationPagerAdapter
import app.talvetor.simulation.TalveTorSimulationTab

class TalveTorSimulationFragment : BaseFragment() {

    companion object {
        /**
         * Keys written here must match the ones read back in setupTabs and onViewCreated.
         */
        fun create(
                pmtPreferAmount: String,
                moveToInstallment: Boolean
        ) : TalveTorSimulationFragment {
            val fragment = TalveTorSimulationFragment()
            val bundle = Bundle()
            bundle.putString("KEY_PMT_PREFER_AMOUNT", pmtPreferAmount)
            bundle.putBoolean("key_move_to_installment", moveToInstallment)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    private lateinit var pagerAdapter: TalveTorSimulationPagerAdapter
    /**
     * Empty until onViewCreated reads it, and it falls back to empty when the argument is missing.
     */
    private var preferAmount: String = ""
    private var selectedId = ""
    /**
     * Pager positions are taken from the enum ordinals, so this list has to follow the enum's
     * declaration order for an ordinal to land on the matching tab.
     */
    private val tabs: List<TalveTorSimulationTab>
        get() = listOf(TalveTorSimulationTab.TAB_REVOLVING_PAYMENT, TalveTorSimulationTab.TAB_INSTALLMENT_PAYMENT)

    override fun getNavigationType() = NavigationType.PINCH_CLEAR_DIALOG

    private fun setupTabs() {
        tabLayout.setupWithViewPager(viewPager)
        pagerAdapter = TalveTorSimulationPagerAdapter(
                preferAmount, requireContext(), childFragmentManager, tabs
        )
        viewPager.adapter = pagerAdapter
        // Defaults to the revolving tab, and the pager is moved only when the flag is true. For
        // example, with the flag set the index becomes the installment ordinal and that page is
        // selected.
        var toInstallmentPageIndex = TalveTorSimulationTab.TAB_REVOLVING_PAYMENT.ordinal
        if (arguments?.getBoolean("key_move_to_installment") == true) {
            toInstallmentPageIndex = TalveTorSimulationTab.TAB_INSTALLMENT_PAYMENT.ordinal
            viewPager.setCurrentItem(toInstallmentPageIndex)
        }
        // Called directly because the page-change listener is only added later in setupListeners,
        // so the starting page would otherwise get no load call.
        selectPage(toInstallmentPageIndex)
    }

    private fun selectPage(position: Int) {
        // Fragments of any other type are ignored.
        when (val fragment: Any = pagerAdapter.instantiateItem(viewPager, position)) {
            is TalveTorSimulationRevolvingFragment -> {
                // The 200 ms delay is posted on the current thread's looper before the call runs
                // on that fragment.
                Handler().postDelayed({ fragment.loadSimulationIfNeeded() }, 200)
            }
            is TalveTorSimulationInstallmentFragment -> {
                Handler().postDelayed({ fragment.startSimulation() }, 200)
            }
        }
    }

    private fun setupListeners() {
        imgBack.onClickWithAvoidRapidAction {
            (activity as? BaseActivity)?.superOnBackPressed()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
    }

    fun selectRevolvingTab() = viewPager.setCurrentItem(TalveTorSimulationTab.TAB_REVOLVING_PAYMENT.ordinal)

    /**
     * Starts as an empty string and holds only the last value passed to updateSelectedId.
     */
    fun currentSelectedId(): String = selectedId

    fun updateSelectedId(id: String) {
        selectedId = id
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pinch_clear_simulation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.also {
            // Must be read before setupTabs, because the pager adapter receives preferAmount when
            // it is built.
            preferAmount = it.getString("KEY_PMT_PREFER_AMOUNT") ?: ""
        }
        setupTabs()
        setupListeners()
    }

    override fun refreshOnResume() {
        // NOP
    }

    override fun onBackStateChanged(isCurrent: Boolean) {
        // NOP
    }
}
