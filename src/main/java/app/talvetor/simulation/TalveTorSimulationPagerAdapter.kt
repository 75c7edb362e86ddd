/*
 * Pages between the revolving and installment simulation fragments in the order of the given tab
 * list. Each page title comes from the tab's string resource. Each fragment is created with the
 * same preferred payment amount. FragmentStatePagerAdapter may destroy off-screen fragments and
 * recreate them through getItem.
 */
package app.talvetor.simulation

import androidx.fragment.app.FragmentStatePagerAdapter
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.installment.TalveTorSimulationInstallmentFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.revolving.TalveTorSimulationRevolvingFragment

// Behavior 1: only the current fragment is resumed.
class TalveTorSimulationPagerAdapter(
    private val pmtPreferAmount: String,
    private val context: Context,
    fm: FragmentManager,
    private val items: List<TalveTorSimulationTab>
): FragmentStatePagerAdapter(fm, 1) {

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(items[position].titleRes)
    }

    override fun getItem(position: Int): Fragment {
        // The when covers every enum value, so adding a tab requires a new branch here.
        return when (items[position]) {
            TalveTorSimulationTab.TAB_REVOLVING_PAYMENT -> TalveTorSimulationRevolvingFragment.newInstance(pmtPreferAmount)
            TalveTorSimulationTab.TAB_INSTALLMENT_PAYMENT -> TalveTorSimulationInstallmentFragment.newInstance(pmtPreferAmount)
        }
    }
}
