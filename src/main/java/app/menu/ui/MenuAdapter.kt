/*
 * Binds a list of menu items to rows inflated from item_more_menu and decides for each row which
 * icon, badge and add marker to show. The adapter owns the edit-mode flag. Each view holder reads
 * that flag during bind, and on a click it passes the flag with the row's position to onItemClick.
 * A row's badge image is found by matching its badgeId against the optional badgeMenus list, then
 * loaded with Glide.
 */
package app.menu.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class MenuAdapter(
  private val menuItems: List<MenuItem>,
  private val badgeMenus: List<BadgeMenu>?
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
  /**
   * Changing the flag rebinds every row, because bind reads it to decide whether the badge and the
   * add icon are shown.
   */
  var editMode: Boolean = false
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  /**
   * Receives the clicked row's adapter position and the edit mode at the moment of the click; the
   * default does nothing until a handler is assigned.
   */
  var onItemClick: (Int, Boolean) -> Unit = { _, _ -> }

  override fun getItemCount(): Int = menuItems.size

  /** True when the item with this id opens a web page. */
  fun hasWebVersion(menuId: String): Boolean = menuItems.any { it.id == menuId && !it.webUrl.isNullOrBlank() }

  override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
    holder.bind(menuItems[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    val itemView = LayoutInflater.from(parent.context).inflate(
      R.layout.item_more_menu, parent, false
    )
    return MenuViewHolder(itemView)
  }

  /**
   * Inner so that its click listener and bind can read editMode and onItemClick of the enclosing
   * adapter.
   */
  inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
      with(itemView) {
        onClickWithAvoidRapidAction(800) {
          // The position is read when the click happens rather than captured at bind, because
          // holders are reused; a click while the row has NO_POSITION, such as during removal, is
          // dropped.
          if (adapterPosition != RecyclerView.NO_POSITION) {
            onItemClick.invoke(adapterPosition, editMode)
          }
        }
      }
    }

    /**
     * An image is replaced only when its URL is not blank, so a recycled row keeps the earlier
     * item's image when a URL is blank. Both INACTIVE states show the inactive image, and every
     * other state shows the active one.
     */
    private fun View.updateIconVisibility(item: MenuItem) {
      item.activeUrl?.takeIf { it.isNotBlank() }?.run {
        findViewById<ImageView>(ViewIds.imgItemMenu).setImageURI(Uri.parse(this))
      }
      item.inactiveUrl?.takeIf { it.isNotBlank() }?.run {
        findViewById<ImageView>(ViewIds.imgItemMenuInactive).setImageURI(Uri.parse(this))
      }
      when (item.state) {
        MenuItemState.INACTIVE,
        MenuItemState.INACTIVE_CAN_CLICK -> {
          findViewById<ImageView>(ViewIds.imgItemMenuInactive).makeVisible()
          findViewById<ImageView>(ViewIds.imgItemMenu).makeInVisible()
        }
        else -> {
          findViewById<ImageView>(ViewIds.imgItemMenuInactive).makeInVisible()
          findViewById<ImageView>(ViewIds.imgItemMenu).makeVisible()
        }
      }
    }

    fun bind(menuItem: MenuItem) {
      // Example: with badgeId "b1" outside edit mode the badge is shown; in edit mode, or with no
      // badgeId, it is hidden.
      itemView.findViewById<ImageView>(ViewIds.imgNewMenu)?.handleVisibilityGone(!editMode && menuItem.badgeId != null)
      menuItem.badgeId?.let { id ->
        val badgeMenu = badgeMenus?.find { it.id == id }
        if (badgeMenu != null) {
          itemView.findViewById<ImageView>(ViewIds.imgNewMenu)?.also { v ->
            Glide.with(v.context).loadWithBasicAuth(badgeMenu.url.orEmpty()).into(v)
          }
          return@let
        }
        // Reached only when badgeId is set but badgeMenus is null or has no entry with that id.
        itemView.findViewById<ImageView>(ViewIds.imgNewMenu)?.makeGone()
      }
      itemView.updateIconVisibility(menuItem)
      // INACTIVE_CAN_CLICK still qualifies; placeNotChangeFlag must equal false, so any other
      // value hides the add icon.
      if (editMode && menuItem.state != MenuItemState.INACTIVE && menuItem.placeNotChangeFlag == false) {
        itemView.findViewById<ImageView>(ViewIds.imgAddMenu).makeVisible()
      } else {
        itemView.findViewById<ImageView>(ViewIds.imgAddMenu).makeGone()
      }
    }
  }
}
