/*
 * Renders one menu tab from a MenuItem and a list of badge definitions, choosing which of several
 * stacked images to show and loading their URLs with Glide through loadWithBasicAuth. bind stores
 * the item and badges and calls updateViews. updateViews sets the edit and badge flags, hands the
 * active, inactive, add and more-menu images to updateIconVisibility by item state, loads the
 * current bar, then resolves the badge. setTabSelected toggles the current bar for selection on
 * its own. Child views are looked up once and kept in viewCache, and clicks go to the eventClick
 * and eventEditClick callbacks set by the owner.
 */
package app.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.attrs.ViewIds
import com.bumptech.glide.Glide
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class MainTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Maps view ids to children already found. findCachedView fills it lazily and nothing clears
     * it, which holds because the layout is inflated only once, in init.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var item: MenuItem? = null
    /**
     * Badge definitions from the last bind that supplied a list; updateViews matches item.badgeId
     * against their id.
     */
    private val badges: MutableList<BadgeMenu> = mutableListOf()

    /**
     * Returns the cached child for id, or looks it up and caches it. A failed lookup is not
     * cached, so an id absent from the layout is searched again on every call and yields null.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    init {
        // Inflation must come before setupListeners, because the listeners are attached to
        // children found through findCachedView.
        LayoutInflater.from(context).inflate(R.layout.custom_main_tab_item, this)
        setupListeners()
    }

    /**
     * Both callbacks default to no-ops. The click lambdas read these properties only when a click
     * happens, so an owner can assign them after construction, even though init runs before these
     * initializers.
     */
    internal var eventEditClick: () -> Unit = {}

    internal var eventClick: () -> Unit = {}

    private fun setupListeners() {
        findCachedView(ViewIds.viewEdit)?.let { editIcon ->
            editIcon.setOnClickListener { view ->
                VTHook.hookDynamicInvoke(arrayOf<Any>(this@MainTabItemView, view))
                eventEditClick.invoke()
            }
        }
        // The whole tab gets its own click handler, separate from the edit child's listener.
        onClickWithAvoidRapidAction {
            eventClick.invoke()
        }
    }

    /**
     * Refreshes every image from the current item. With no item bound, every state comparison sees
     * null: the edit flags are false, the badge flag is true, and updateIconVisibility leaves the
     * icons untouched.
     */
    fun updateViews() {
        val editNoCloseIcon = findCachedView(ViewIds.imgEdit) as ImageView?
        if (editNoCloseIcon != null) {
            // True only for the two editable states; the same test drives the edit container
            // below.
            val isShowNoClose =
                item?.state == MenuItemState.CAN_EDIT || item?.state == MenuItemState.CAN_EDIT_INACTIVE
            editNoCloseIcon.handleVisibilityGone(isShowNoClose)
        }

        findCachedView(ViewIds.viewEdit)?.let {
            val isShowEditIcon =
                item?.state == MenuItemState.CAN_EDIT || item?.state == MenuItemState.CAN_EDIT_INACTIVE
            it.handleVisibilityGone(isShowEditIcon)
        }

        (findCachedView(ViewIds.imgBadge) as ImageView?)?.let {
            // The flag is true for ACTIVE, INACTIVE_CAN_CLICK and a null state, and false for the
            // editable states, NONE and INACTIVE. It is set before the badge lookup at the end,
            // which can still hide the image.
            it.handleVisibilityGone(
                item?.state != MenuItemState.CAN_EDIT &&
                        item?.state != MenuItemState.CAN_EDIT_INACTIVE &&
                        item?.state != MenuItemState.NONE &&
                        item?.state != MenuItemState.INACTIVE
            )
        }

        updateIconVisibility()

        (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.let {
            // A null currentBarUrl is passed on as an empty string.
            Glide.with(it.context).loadWithBasicAuth(
                item?.currentBarUrl.orEmpty(),
            ).into(it)
        }
        // badge
        item?.badgeId?.let { badgeId ->
            val badge = badges.find { it.id == badgeId }
            // Only a badge whose id matches the item's badgeId loads its url into the badge image,
            // and returning here skips the makeGone below. A missing badgeId, an empty badge list,
            // or a badgeId that no badge in the list carries all end with the badge image gone.
            if (badge != null) {
                (findCachedView(ViewIds.imgBadge) as ImageView?)?.let {
                    Glide.with(it.context).loadWithBasicAuth(
                        badge.url.orEmpty(),
                    ).into(it)
                }
                return
            }
        }
        (findCachedView(ViewIds.imgBadge) as ImageView?)?.makeGone()
    }

    /**
     * Makes one image visible per state and hides some of the others. States not listed here, or
     * no item at all, change nothing, so the views keep what the previous bind left.
     */
    private fun updateIconVisibility() {
        when (item?.state) {
            MenuItemState.ACTIVE -> {
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.makeInVisible()
                // The more-menu item uses imgMoreMenu in place of imgActive and loads activeUrl
                // into it; other items load activeUrl into imgActive.
                if (item?.id == MenuContainer.MORE_MENU.value) {
                    (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.let {
                        it.makeVisible()
                        Glide.with(it).loadWithBasicAuth(
                            item?.activeUrl.orEmpty(),
                        ).into(it)
                    }
                } else {
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.makeInVisible()
                    (findCachedView(ViewIds.imgActive) as ImageView?)?.let {
                        it.makeVisible()
                        Glide.with(it).loadWithBasicAuth(
                            item?.activeUrl.orEmpty(),
                        ).into(it)
                    }
                }
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.let {
                    // Loads inactiveUrl into imgInactive while it stays invisible from the step
                    // above.
                    Glide.with(it)
                        .loadWithBasicAuth(
                            item?.inactiveUrl.orEmpty(),
                        )
                        .into(it)
                }
            }
            // Like ACTIVE, but it also hides the current bar and does not load the inactive image.
            MenuItemState.CAN_EDIT -> {
                (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.makeInVisible()
                if (item?.id == MenuContainer.MORE_MENU.value) {
                    (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.let {
                        it.makeVisible()
                        Glide.with(it).loadWithBasicAuth(
                            item?.activeUrl.orEmpty(),
                        ).into(it)
                    }
                } else {
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.makeInVisible()
                    (findCachedView(ViewIds.imgActive) as ImageView?)?.let {
                        it.makeVisible()
                        Glide.with(it).loadWithBasicAuth(
                            item?.activeUrl.orEmpty(),
                        ).into(it)
                    }
                }
            }
            // For the more-menu item, INACTIVE shows imgMoreMenu without loading a URL into it, so
            // it keeps whatever image it already has.
            MenuItemState.INACTIVE -> {
                (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                if (item?.id == MenuContainer.MORE_MENU.value) {
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.makeVisible()
                    (findCachedView(ViewIds.imgInactive) as ImageView?)?.makeInVisible()
                } else {
                    (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.makeInVisible()
                    (findCachedView(ViewIds.imgInactive) as ImageView?)?.let {
                        it.makeVisible()
                        Glide.with(it).loadWithBasicAuth(
                            item?.inactiveUrl.orEmpty(),
                        ).into(it)
                    }
                }
            }
            // INACTIVE_CAN_CLICK leaves imgMoreMenu and imgCurrentBar as they were; the current
            // bar is left to setTabSelected.
            MenuItemState.INACTIVE_CAN_CLICK -> {
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.let {
                    it.makeVisible()
                    Glide.with(it).loadWithBasicAuth(
                        item?.inactiveUrl.orEmpty(),
                    ).into(it)
                }
            }
            // NONE hides every other image and shows imgAdd with a bundled drawable rather than a
            // URL.
            MenuItemState.NONE -> {
                (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgMoreMenu) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.let {
                    it.makeVisible()
                    it.setImageResource(R.drawable.ic_add_togo)
                }
            }
            // Matches INACTIVE for an ordinary item, but it has no more-menu branch and leaves
            // imgMoreMenu untouched.
            MenuItemState.CAN_EDIT_INACTIVE -> {
                (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgAdd) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgActive) as ImageView?)?.makeInVisible()
                (findCachedView(ViewIds.imgInactive) as ImageView?)?.let{
                    it.makeVisible()
                    Glide.with(it).loadWithBasicAuth(
                        item?.inactiveUrl.orEmpty(),
                    ).into(it)
                }

            }
            else -> {
            }
        }
    }

    /**
     * A null listBadge keeps the badges from an earlier bind, while an empty list clears them. The
     * item is always replaced and the views redrawn.
     */
    fun bind(data: MenuItem, listBadge: List<BadgeMenu>?) {
        this.item = data

        if (listBadge != null) {
            badges.clear()
            badges.addAll(listBadge)
        }

        updateViews()
    }

    /**
     * Selecting shows imgCurrentBar only when the state is ACTIVE, or INACTIVE_CAN_CLICK for an
     * item whose id differs from the more-menu value. For example, a selected INACTIVE_CAN_CLICK
     * more-menu tab gets false. Deselecting always makes the bar invisible.
     */
    internal fun setTabSelected(isSelected: Boolean) {
        if (isSelected) {
            (findCachedView(ViewIds.imgCurrentBar) as ImageView?)?.let {
                val isShow: Boolean = when {
                    item?.state == MenuItemState.ACTIVE -> true
                    item?.state == MenuItemState.INACTIVE_CAN_CLICK
                            && item?.id != MenuItemNativeType.MORE_MENU.value -> {
                        item?.state != MenuItemState.NONE
                    }
                    else -> {
                        false
                    }
                }
                it.handleVisibility(isShow)
            }
        } else {
            (findCachedView(ViewIds.imgCurrentBar) as ImageView).visibility = INVISIBLE
        }
    }
}
