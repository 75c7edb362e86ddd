/*
 * Pairs a category ID with its notices and builds that category's list fragment, passing an empty
 * list when notices are null.
 */
package app.notice

import jp.co.minetro.epossupportapp.data.model.NoticeInfo
import jp.co.minetro.epossupportapp.ui.notification.notice.NotificationItemFragment

class NoticeCategory(
    val categoryId: String,
    val notices: List<NoticeInfo>?
) {
    fun createFragment(): NotificationItemFragment =
        NotificationItemFragment.newInstance(categoryId, notices ?: arrayListOf())

    companion object
}
