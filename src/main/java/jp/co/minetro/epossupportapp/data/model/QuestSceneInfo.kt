/*
 * Holds one scene's id, name and item list, filled by Simple XML from a scene_info element and
 * passed between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must use the same field order: two strings, a null-flag int, then the list size and each
 * ItemInfo.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "scene_info", strict = false)
data class QuestSceneInfo(

    @field:Element(name = "scene_id", required = false)
    var sceneId: String? = null,

    @field:Element(name = "scene_name", required = false)
    var sceneName: String? = null,

    @field:ElementList(name = "item_get_list", required = false)
    var itemInfoList: List<ItemInfo>? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Copies the fields by reference, so the list object is shared with the source rather than
     * duplicated.
     */
    internal fun setQuestSceneInfo(questSceneInfo: QuestSceneInfo) {
        this.sceneId = questSceneInfo.sceneId
        this.sceneName = questSceneInfo.sceneName
        this.itemInfoList = questSceneInfo.itemInfoList
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sceneId)
        parcel.writeString(sceneName)
        // A 0 flag marks a null list, while 1 is followed by the size, so an empty list reads back
        // as empty rather than null.
        if (itemInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            itemInfoList?.size?.run { parcel.writeInt(this) }
            itemInfoList?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<QuestSceneInfo> {
        override fun createFromParcel(parcel: Parcel): QuestSceneInfo {
            return QuestSceneInfo(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list =
                        ArrayList<ItemInfo>(size)
                    // Reads exactly size entries through ItemInfo.CREATOR, in the same order as
                    // the per-item writeToParcel loop.
                    repeat((0 until size).count()) {
                        list.add(ItemInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<QuestSceneInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<QuestSceneInfo> = Creator()
    }
}
