/*
 * Shows one item page of the notification pager. The item arrives as a Parcelable argument under
 * one shared key, is read in onCreate, and is drawn in onViewCreated as an image whose opacity
 * follows isOpacity. An empty ItemInfo stands in when no item was passed.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.dialog.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ItemInfo
import jp.co.minetro.epossupportapp.data.model.QuestImageResource
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.getUriQuestImage
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import app.quest4.LocalQuestInfoProvider

class ItemNotificationFragment : BaseFragment() {

    private val repositoryProvider: LocalQuestInfoProvider by lazy {
        LocalQuestInfoProvider(LocalRepository(requireContext()))
    }

    /**
     * Starts as an empty ItemInfo so binding can still run when no argument was passed.
     */
    private var itemInfo: ItemInfo = ItemInfo()

    // ----------------------------------------------
    //  Functions
    // ----------------------------------------------

    private fun loadItemInfo() {
        arguments?.let {
            // A missing entry falls back to an empty ItemInfo, so itemInfo is never null.
            itemInfo = it.getParcelable(ARGS_KEY_ITEM_INFO) ?: ItemInfo()
        }
    }

    /**
     * Items that are not selected are drawn at half opacity and the selected one fully opaque. The
     * image is then loaded with basic auth from the item image resource.
     */
    private fun bindItemImage() {
        with(requireView()) {
            // isOpacity によって、濃淡を作る。
            if (!itemInfo.isOpacity) requireView().findViewById<ImageView>(R.id.ivItem).alpha = 0.5f
            else requireView().findViewById<ImageView>(R.id.ivItem).alpha = 1.0f

            // 画像読み込み
            Glide.with(this@ItemNotificationFragment).loadWithBasicAuth(
                itemInfo.imageFileName?.let {
                    // The file name is resolved against the item image resource. A null name or a
                    // missing context passes an empty address to the loader.
                    this@ItemNotificationFragment.context?.getUriQuestImage(it, QuestImageResource.ITEM_IMAGES)
                }.orEmpty()
            ).into(findViewById<ImageView>(R.id.ivItem))
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    // ----------------------------------------------
    //  Lifecycle
    // ----------------------------------------------

    override fun onBackStateChanged(isBack: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quest_item_notification, container, false)
    }

    /**
     * loadItemInfo runs in onCreate so itemInfo is set before onViewCreated binds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadItemInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindItemImage()

    }

    /**
     * Nothing is refreshed on resume; the image is bound only when the view is created.
     */
    override fun refreshOnResume() { }

    // ----------------------------------------------
    //  Static Members
    // ----------------------------------------------

    companion object {

        /**
         * The same key writes the item in newInstance and reads it back in loadItemInfo.
         */
        private const val ARGS_KEY_ITEM_INFO = "KEY_ITEM_INFO"

        fun newInstance(item: ItemInfo) =
            ItemNotificationFragment().apply {
                // The item is kept in arguments rather than a field, because arguments are saved
                // with the fragment's state and stay available when the framework recreates it.
                arguments = Bundle().apply {
                    putParcelable(ARGS_KEY_ITEM_INFO, item)
                }
            }
    }
}
