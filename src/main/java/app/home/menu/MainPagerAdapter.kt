package app.home.menu

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment

/**
 * Pages of the main pager: one DynamicContainerFragment per footer slot, each handed its slot item.
 */
class MainPagerAdapter(
    fm: FragmentManager,
    private val menuItems: List<MenuItem>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = SparseArray<Fragment>()

    override fun getCount(): Int = menuItems.size

    override fun getItem(position: Int): Fragment = DynamicContainerFragment()

    /**
     * MainActivity also calls this to look a page up; a page already attached is returned as it is,
     * so no transaction is opened outside the pager's own update.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        fragments[position]?.takeIf { it.isAdded && !it.isDetached }?.let { return it }
        return super.instantiateItem(container, position).also {
            (it as? DynamicContainerFragment)?.setMenuItem(menuItems[position])
            fragments.put(position, it as Fragment)
        }
    }

    fun getFragment(position: Int): Fragment? = fragments[position]
}
