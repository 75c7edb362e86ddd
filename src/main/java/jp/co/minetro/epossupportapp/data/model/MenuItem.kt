/*
 * Holds one menu entry: Simple XML fills the annotated fields from a non-strict "menu" element
 * where every element is optional, while the unannotated fields carry app-side navigation state
 * such as item state, transition type, native screen, deep link data and a nested child item. The
 * copy helpers move fields from another item onto this instance, and clearData resets it for
 * reuse. writeToParcel and CREATOR must keep the same field order, and both recurse through
 * childMenuItem so a whole chain of nested items travels in one parcel.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Names no properties, so no JSON property is ignored by name.
 */
@JsonIgnoreProperties(*[])
@Root(name = "menu", strict = false)
data class MenuItem(
    @field:Element(name = "menu_id", required = false)
    var id: String? = null,
    @field:Element(name = "menu_status", required = false)
    var status: String? = null,
    @field:Element(name = "menu_type", required = false)
    var type: String? = null,
    @field:Element(name = "menu_name", required = false)
    var name: String? = null,
    @field:Element(name = "active_menu_icon_img_url", required = false)
    var activeUrl: String? = null,
    @field:Element(name = "inactive_menu_icon_img_url", required = false)
    var inactiveUrl: String? = null,
    @field:Element(name = "header_img_url", required = false)
    var headerUrl: String? = null,
    @field:Element(name = "menu_select_bar_img_url", required = false)
    var currentBarUrl: String? = null,
    @field:Element(name = "menu_web_url", required = false)
    var webUrl: String? = null,
    @field:Element(name = "menu_deeplink_url", required = false)
    var deepLinkUrl: String? = null,
    @field:Element(name = "menu_badge_id", required = false)
    var badgeId: String? = null,
    @field:Element(name = "menu_badge_start_date", required = false)
    var badgeStartDate: String? = null,
    @field:Element(name = "place_not_change_flag", required = false)
    var placeNotChangeFlag: Boolean? = false,
    @field:Element(name = "menu_sort_order", required = false)
    var sortOrder: String? = null,
    @field:Element(name = "create_date", required = false)
    var createDate: String? = null,
    @field:Element(name = "update_date", required = false)
    var updateDate: String? = null,

    var state: MenuItemState = MenuItemState.NONE,

    var transitionMenuType: TransitionMenuType = TransitionMenuType.NORMAL,
    var nativeScreen: String? = null,
    var homeDeepLinkData: HomeDeepLinkData? = null,
    var transitionBack:String? = null,

    var childMenuItem:MenuItem? = null

) : Parcelable {

    // Copies only id, status, type, name, select bar URL, web URL, place flag and sort order;
    // icon, header, deep link, badge, date and navigation fields on this instance keep their old
    // values.
    internal fun setMenuInfo(menuItem: MenuItem){
        this.id = menuItem.id
        this.status = menuItem.status
        this.type = menuItem.type
        this.name = menuItem.name
        this.currentBarUrl = menuItem.currentBarUrl
        this.webUrl = menuItem.webUrl
        this.placeNotChangeFlag = menuItem.placeNotChangeFlag
        this.sortOrder = menuItem.sortOrder
    }
    // Copies every field except childMenuItem, which this instance keeps; homeDeepLinkData is
    // assigned by reference, so both items then point to the same object.
    internal fun setMenuItem(menuItem: MenuItem) {
        this.id = menuItem.id
        this.status = menuItem.status
        this.type = menuItem.type
        this.name = menuItem.name
        this.activeUrl = menuItem.activeUrl
        this.inactiveUrl = menuItem.inactiveUrl
        this.currentBarUrl = menuItem.currentBarUrl
        this.headerUrl = menuItem.headerUrl
        this.webUrl = menuItem.webUrl
        this.deepLinkUrl = menuItem.deepLinkUrl
        this.badgeId = menuItem.badgeId
        this.badgeStartDate = menuItem.badgeStartDate
        this.placeNotChangeFlag = menuItem.placeNotChangeFlag
        this.sortOrder = menuItem.sortOrder
        this.createDate = menuItem.createDate
        this.updateDate = menuItem.updateDate
        this.state = menuItem.state
        this.homeDeepLinkData = menuItem.homeDeepLinkData
        this.transitionMenuType = menuItem.transitionMenuType
        this.nativeScreen = menuItem.nativeScreen
        this.transitionBack = menuItem.transitionBack
    }

    // Writes fields in the exact order createFromParcel reads them; changing one side without the
    // other shifts every later value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(activeUrl)
        parcel.writeString(inactiveUrl)
        parcel.writeString(headerUrl)
        parcel.writeString(currentBarUrl)
        parcel.writeString(webUrl)
        parcel.writeString(deepLinkUrl)
        parcel.writeString(badgeId)
        parcel.writeString(badgeStartDate)
        // The nullable flag takes a presence int and then a value int: null writes 0, true writes
        // 1 then 1, and false writes 1 then 0.
        placeNotChangeFlag.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        parcel.writeString(sortOrder)
        parcel.writeString(createDate)
        parcel.writeString(updateDate)
        // Enums are written by constant name and read back through valueOf, so every name written
        // must exist in the enum that reads it.
        parcel.writeString(state.name)
        parcel.writeString(transitionMenuType.name)
        parcel.writeString(nativeScreen)

        // The deep link data is written inline after a presence int, not as a tagged Parcelable,
        // so the reader must call HomeDeepLinkData.CREATOR directly at this same position.
        homeDeepLinkData.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(transitionBack)

        // The child is written inline by this same method, so nested items are flattened depth
        // first, with each level ending in the presence flag for the next.
        childMenuItem.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    // Returns 0, declaring no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Resets every field for reuse; most match the constructor defaults, but placeNotChangeFlag
    // becomes null rather than false, which writeToParcel encodes as a single 0.
    internal fun clearData() {
        this.id = null
        this.status = null
        this.type = null
        this.name = null
        this.activeUrl = null
        this.inactiveUrl = null
        this.headerUrl = null
        this.currentBarUrl = null
        this.webUrl = null
        this.deepLinkUrl = null
        this.badgeId = null
        this.badgeStartDate = null
        this.placeNotChangeFlag = null
        this.sortOrder = null
        this.createDate = null
        this.updateDate = null
        this.childMenuItem = null
        this.homeDeepLinkData = null
        this.transitionMenuType = TransitionMenuType.NORMAL
        this.transitionBack = null
        this.nativeScreen = null
        this.state = MenuItemState.NONE
    }

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        /**
         * Passes values positionally in constructor order, matching writeToParcel; at the flag
         * position the ints 1, 0 yield false and a lone 0 yields null. The !! on enum names holds
         * for parcels from writeToParcel, which always writes non-null state and transition names.
         * A nonzero child flag recurses into createFromParcel.
         */
        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                MenuItemState.valueOf(parcel.readString()!!),
                TransitionMenuType.valueOf(parcel.readString()!!),
                parcel.readString(),
                if (parcel.readInt() == 0) null else HomeDeepLinkData.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() != 0) MenuItem.createFromParcel(parcel) else null
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
