package app.notice

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t_2
import jp.co.minetro.epossupportapp.ui.notification.notice.NotificationItemFragment

// 1 = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
class NoticeTabPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<NoticeCategory>
) : t_2(fragmentManager, 1) {

    /**
     * One tab per category, in list order.
     */
    override fun e(): Int = tabs.size

    /**
     * Builds a new fragment on each call; position must be below tabs.size.
     */
    override fun v(position: Int): NotificationItemFragment =
        tabs[position].createFragment()

    // -2 = POSITION_NONE: pages are always recreated
    override fun f(obj: Any): Int = -2
}
