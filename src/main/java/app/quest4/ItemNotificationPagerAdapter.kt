/*
 * Pages through quest item notices with one fragment per ItemInfo, using a FragmentPagerAdapter
 * that keeps created fragments in the manager.
 */
package app.quest4

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.ItemInfo
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.item.ItemNotificationFragment

// 1 = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
class ItemNotificationPagerAdapter(fm: FragmentManager, private val items: List<ItemInfo>) :
    FragmentPagerAdapter(fm, 1) {
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Called only when the manager holds no fragment tagged for this position, so a reused page
     * keeps the ItemInfo it was built with.
     */
    override fun getItem(position: Int): ItemNotificationFragment {
        return ItemNotificationFragment.newInstance(items[position])
    }

    // -2 = POSITION_NONE: pages are always recreated
    override fun getItemPosition(obj: Any): Int {
        return -2
    }
}
