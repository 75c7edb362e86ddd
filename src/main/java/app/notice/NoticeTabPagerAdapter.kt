/*
 * Shows one page per notice category, each built fresh from its NoticeCategory; POSITION_NONE
 * makes notifyDataSetChanged discard and rebuild every page.
 */
package app.notice

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.notification.notice.NotificationItemFragment

// 1 = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
class NoticeTabPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<NoticeCategory>
) : FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int = tabs.size

    /**
     * Creates a new fragment on each call, holding the notices current at that moment.
     */
    override fun getItem(position: Int): NotificationItemFragment =
        tabs[position].createFragment()

    // -2 = POSITION_NONE: pages are always recreated
    override fun getItemPosition(obj: Any): Int = -2
}
