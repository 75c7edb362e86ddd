/*
 * Shows four menu slots, each with a header image and a badge image, plus a separate EPOS header
 * image. updateMenu stores the latest menu items and badges, then refreshImages maps each menu's
 * sortOrder 1..4 to slot 0..3, loads header and badge pictures through Glide with basic auth, and
 * hides slots and badges it has nothing for. A tap on a slot first records an analytics action for
 * the menu at that sort order, then passes the slot index to eventMenuHeaderClick.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.analytics.FirebaseAnalyticsTracker

import com.bumptech.glide.Glide

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class MenuHeaderView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    /**
     * Index i in both lists is slot i, fixed by the order in which bindImageViews adds them.
     */
    private val headerImageViews = mutableListOf<ImageView>()
    private val badgeImageViews = mutableListOf<ImageView>()
    private val menuItems = mutableListOf<MenuItem>()
    private val badgeMenus = mutableListOf<BadgeMenu>()

    /**
     * Receives the tapped slot index 0..3, not a menu id.
     */
    internal var eventMenuHeaderClick: ((Int) -> Unit) = {}
    internal var eventEposHeaderClick: (() -> Unit) = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_header, this)
        // Binding must come first, because the click setup iterates headerImageViews and would
        // attach nothing to an empty list.
        bindImageViews()
        setupHeaderClickListeners()
    }

    private fun refreshImages() {
        // Update badge images (category badges) based on menuItem.badgeId
        menuItems.forEach { menu ->
            val index = (menu.sortOrder?.toIntOrNull() ?: 0) - 1
            val badgeId = menu.badgeId
            if (badgeId != null) {
                // Only the first badge with this id is used; an id with no matching badge hides
                // the slot's badge.
                val badge = badgeMenus.firstOrNull { it.id == badgeId }
                if (badge != null) {
                    // If there is a badgeMenu matching the badgeId, load its image
                    badgeImageViews.getOrNull(index)?.let { img ->
                        img.makeVisible()
                        Glide.with(img.context).loadWithBasicAuth(badge.url.orEmpty()).into(img)
                    }
                } else {
                    // No matching badge, hide badge image
                    badgeImageViews.getOrNull(index)?.makeGone()
                }
            } else {
                // No badgeId, hide badge image
                badgeImageViews.getOrNull(index)?.makeGone()
            }
        }

        // Update header images: map index 0..3 to sort_order 1..4
        headerImageViews.forEachIndexed { index, imageView ->
            val expectedSort = index + 1
            // Header slot i shows the first menu whose sortOrder is i+1. When sort orders are
            // duplicated, the badge loop above keeps the last menu's badge, so a slot's header and
            // badge can come from different menus.
            val menu = menuItems.firstOrNull { it.sortOrder?.toIntOrNull() == expectedSort }
            if (menu != null) {
                val requestManager = Glide.with(context)
                requestManager.loadWithBasicAuth(menu.headerUrl.orEmpty()).into(imageView)
                imageView.isFocusable = true
                imageView.makeVisible()

            } else {
                // The badge loop only visits slots that have a menu, so an empty slot's badge is
                // hidden here. Only filled slots stay focusable.
                badgeImageViews.getOrNull(index)?.makeGone()
                imageView.isFocusable = false
                imageView.makeInVisible()
            }
        }
    }


    private fun trackMenuItemClick(menuIndex: Int) {
        // The index is the slot 0..3; slots with no menu of the matching sort order record
        // nothing, and ids other than these three are not tracked.
        val menu = menuItems.firstOrNull { it.sortOrder?.toIntOrNull() == menuIndex + 1 }
        if (menu != null) {
            when (menu.id) {
                MenuContainer.NOTICE_INFO.value -> {
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_TOP", "epos_lifeapp_TOP", "epos_lifeapp_TOP_TopNotice",
                        "TOPから通知・お知らせボタンを押下"
                    )
                }
                MenuContainer.USER_GUIDE.value -> {
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_TOP", "epos_lifeapp_TOP", "epos_lifeapp_TOP_TopReadingMaterial",
                        "TOPから読み物ボタンを押下"
                    )
                }
                MenuContainer.APP_SETTING.value -> {
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_TOP", "epos_lifeapp_TOP", "epos_lifeapp_TOP_TopAppSetting",
                        "TOPからアプリ設定ボタンを押下"
                    )
                }
            }
        }
    }

    private fun setupHeaderClickListeners() {
        // Header image clicks
        headerImageViews.forEachIndexed { index, imageView ->
            imageView.onClickWithAvoidRapidAction(1500) {
                // Tracking runs before the host callback and finds the menu through the same
                // slot-to-sort-order mapping as refreshImages.
                trackMenuItemClick(index)
                eventMenuHeaderClick.invoke(index)
            }
        }

        findViewById<ImageView>(R.id.imgEposHeader).apply {
            // Unlike the slots, this image uses a plain click listener without the rapid-tap
            // guard.
            setOnClickListener { eventEposHeaderClick.invoke() }
        }
    }

    private fun bindImageViews() {
        headerImageViews.add(findViewById(R.id.imgHeader1))
        headerImageViews.add(findViewById(R.id.imgHeader2))
        headerImageViews.add(findViewById(R.id.imgHeader3))
        headerImageViews.add(findViewById(R.id.imgHeader4))

        badgeImageViews.add(findViewById(R.id.imgBadge1))
        badgeImageViews.add(findViewById(R.id.imgBadge2))
        badgeImageViews.add(findViewById(R.id.imgBadge3))
        badgeImageViews.add(findViewById(R.id.imgBadge4))
    }

    fun updateMenu(menuItems: List<MenuItem>, badges: List<BadgeMenu>?) {
        this.menuItems.clear()
        this.menuItems.addAll(menuItems)
        // A null badge list keeps the badges from the previous update, while an empty list clears
        // them; menu items are always replaced.
        if (badges != null) {
            badgeMenus.clear()
            badgeMenus.addAll(badges)
        }
        // refreshImages is called only from here, so new data is shown only through updateMenu.
        refreshImages()
    }
}
