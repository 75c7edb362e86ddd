/*
 * Shows a flat list of scene titles and item rows in a RecyclerView, using one of three row
 * layouts chosen by each entry's ItemListType. getItemViewType turns the type into its enum
 * ordinal, onCreateViewHolder inflates the layout for that ordinal, and onBindViewHolder pairs the
 * entry with the holder of the same kind before filling in text and loading images with Glide. The
 * adapter only reads the list it was given at construction, so edits to that list appear only
 * after the adapter is notified.
 */
package app.itemlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ItemInfo
import jp.co.minetro.epossupportapp.data.model.ItemList
import jp.co.minetro.epossupportapp.data.model.ItemListType
import jp.co.minetro.epossupportapp.data.model.QuestImageResource
import jp.co.minetro.epossupportapp.extension.getUriQuestImage
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import kotlinx.android.synthetic.main.item_get_first_item.view.*
import kotlinx.android.synthetic.main.item_get_second_item.view.*
import kotlinx.android.synthetic.main.item_scene_title.view.*

class ItemListAdapter(
    private val itemList: MutableList<ItemList>
): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    // Resolves the file name against the ITEM_IMAGES resource through the Context extension; both
    // item holders pass an empty string when the entry's file name is null.
    private fun getQuestImageUri(context: Context, fileName: String): String {
        return context.getUriQuestImage(fileName, QuestImageResource.ITEM_IMAGES)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    // Any type other than title or first item falls back to the second-item ordinal, so this
    // always returns one of the three values onCreateViewHolder checks.
    override fun getItemViewType(position: Int): Int {
        return when(itemList[position].type) {
            ItemListType.TYPE_TITLE -> ItemListType.TYPE_TITLE.ordinal
            ItemListType.TYPE_FIRST_ITEM -> ItemListType.TYPE_FIRST_ITEM.ordinal
            else ->  ItemListType.TYPE_SECOND_ITEM.ordinal
        }
    }

    // Each entry/holder cast pair is tried on its own; if the entry and holder kinds do not match,
    // nothing is bound and the recycled row keeps its old content.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (itemList[position] as? ItemList.ItemListTitle)?.let {titleData ->
            (holder as? TitleViewHolder)?.bindTitle(titleData.title)
        }

        (itemList[position] as? ItemList.ItemGetFirstItemList)?.let { firstItemData ->
            (holder as? FirstItemViewHolder)?.bindFirstItem(firstItemData.itemInfo, firstItemData.sceneName)
        }

        (itemList[position] as? ItemList.ItemGetSecondItemList)?.let { secondItemData ->
            (holder as? SecondItemViewHolder)?.bindSecondItem(secondItemData.numberOf, secondItemData.itemInfo, secondItemData.sceneName)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The else branch mirrors getItemViewType's fallback, so any view type that is not title
        // or first item gets the second-item layout.
        return when (viewType) {
            ItemListType.TYPE_TITLE.ordinal -> {
                // attachToRoot is false because RecyclerView attaches the row itself; passing
                // parent still lets the row XML's layout params apply.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_scene_title, parent, false)
                TitleViewHolder(view)
            }
            ItemListType.TYPE_FIRST_ITEM.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_get_first_item, parent, false)
                FirstItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_get_second_item, parent, false)
                SecondItemViewHolder(view)
            }
        }

    }

    /**
     * アイテム取得済シーンのタイトル部分ViewHolder
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The title is inserted into the itemSceneName format string rather than shown raw.
         */
        fun bindTitle(title: String) {
            with(itemView){
                sceneNameText.text = context.getString(R.string.itemSceneName,title)
            }
        }
    }

    /**
     * 先頭アイテムのViewHolder
     *
     */
    inner class FirstItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bindFirstItem(itemInfo: ItemInfo, sceneName: String) {
            // DiskCacheStrategy.ALL keeps both the fetched and transformed image on disk. The text
            // joins scene name and item name through itemQuestName, with a null item name shown as
            // empty.
            with(itemView){
                // Glideを使用してitemImageにimgFilenameのURLを読み込む
                Glide.with(this).load(getQuestImageUri(context, itemInfo.itemImgFilename.orEmpty()))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(itemImage)
                questNameText.text = context.getString(R.string.itemQuestName, sceneName,itemInfo.itemName.orEmpty())
            }
        }
    }

    /**
     * 先頭以外のアイテムのViewHolder
     *
     */
    inner class SecondItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bindSecondItem(numberOf:Int, itemInfo: ItemInfo, sceneName: String){
            // The adapterPosition >= 1 guard keeps adapterPosition - 1 a valid index; at position
            // 0 the arrow's visibility is left as it was.
            with(itemView) {
                // シーンタイトル直後の行は矢印を表示させないようにする
                if (adapterPosition >= 1) {
                    // The arrow is hidden only when the row directly above is a scene title. For
                    // entries [title, first, second, title, second], position 2 shows the arrow
                    // (above is the first item) and position 4 hides it.
                    if(itemList[adapterPosition] is ItemList.ItemGetSecondItemList && itemList[adapterPosition - 1] is ItemList.ItemListTitle){
                        imgArrow.makeGone()
                    }else {
                        imgArrow.makeVisible()
                    }
                }
                // numberOf is the running number stored in the ItemGetSecondItemList entry, shown
                // as plain digits.
                numberOfText.text = numberOf.toString()
                // Glideを使用してsilhouetteImageにsilhouetteImgFilenameのURLを読み込む
                Glide.with(this).load(getQuestImageUri(context,itemInfo.silhouetteImgFilename.orEmpty()))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(silhouetteImage)
                // Unlike the first-item row, this row loads the silhouette image, but it uses the
                // same itemQuestName text format.
                secondQuestNameText.text = context.getString(R.string.itemQuestName, sceneName,itemInfo.itemName.orEmpty())
            }
        }
    }
}
