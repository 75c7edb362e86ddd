/*
 * Shows a dialog that pages through the current scene's items in a ViewPager, taking the title,
 * scene name and item list from a QuestInfoProvider backed by local storage. onViewCreated fills
 * the title, then builds the pager and marks the first item as selected, then attaches the page
 * listener. The listener moves the isOpacity flag from the previous item to the new one and
 * rewrites the name line. selectedIndex is the state these steps share. The close text calls
 * onCloseListener, which the caller supplies.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.dialog.item

import app.analytics.KarteTracker
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import me.grantland.widget.AutofitTextView
import app.quest4.ItemNotificationPagerAdapter
import app.quest4.LocalQuestInfoProvider
import app.quest4.QuestInfoProvider

class DialogItemNotificationFragment : BaseDialogFragment() {

    /**
     * Index of the item whose isOpacity is true; stays -1 until setupPager finds a non-empty list
     * and sets it to 0.
     */
    private var selectedIndex = -1

    /**
     * Built on first use, which needs the fragment attached to a context; every scene lookup in
     * this class goes through this one provider.
     */
    private val sceneModelProvider: QuestInfoProvider by lazy {
        LocalQuestInfoProvider(LocalRepository(requireContext()))
    }

    // ----------------------------------------------
    //  Functions
    // ----------------------------------------------

    private fun setupPageListener() =
        with(requireView()) {
            findViewById<ViewPager>(R.id.viewPager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        // State 1 is ViewPager's dragging state: while the user drags, close is
                        // disabled and the name is hidden, and both return once the pager is
                        // settling or idle.
                        findViewById<TextView>(R.id.tvClose).isEnabled = (state != 1)
                        if (state == 1) findViewById<AutofitTextView>(R.id.tvName).makeInVisible()
                        else findViewById<AutofitTextView>(R.id.tvName).makeVisible()
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Moves the highlight: the new page's item becomes opaque, the item at the
                        // old selectedIndex is dimmed, and the adapter is notified. selectedIndex
                        // must still hold the old position here, so it is updated only afterwards.
                        // Example: swiping from page 0 to 1 sets item 1 true and item 0 false.
                        sceneModelProvider.getSceneInfo()?.itemInfoList?.get(position)?.isOpacity = true
                        sceneModelProvider.getSceneInfo()?.itemInfoList?.get(selectedIndex)?.isOpacity = false
                        findViewById<ViewPager>(R.id.viewPager).adapter?.notifyDataSetChanged()

                        selectedIndex = position
                        // The name line fills the itemQuestName format with the scene name and the
                        // item name, using an empty name when the item has none.
                        findViewById<AutofitTextView>(R.id.tvName).text =
                            this@DialogItemNotificationFragment.context?.getString(
                                R.string.itemQuestName,
                                sceneModelProvider.getSceneInfo()?.sceneName,
                                sceneModelProvider.getSceneInfo()?.itemInfoList?.get(position)?.itemName ?: ""
                                )
                    }
                })

            // The tap goes through onClickWithAvoidRapidAction to onCloseListener; nothing else in
            // this class dismisses the dialog.
            findViewById<TextView>(R.id.tvClose).onClickWithAvoidRapidAction {
                onCloseListener()
            }
        }

    private fun bindTitle() =
        with(requireView()) {
            findViewById<TextView>(R.id.tvTitle).text =
                sceneModelProvider.getSecondTimeGetItemWord()
        }

    private fun setupPager() = with(requireView()) {
        findViewById<ViewPager>(R.id.viewPager).run {
            // Side padding with clipToPadding off lets neighbouring pages show at the edges.
            // Example: a 1080 px wide screen gives 1080 / 4.2 = 257 px on each side, and
            // pageMargin adds 50 px between pages.
            clipToPadding = false
            (Resources.getSystem().displayMetrics.widthPixels / 4.2).toInt().let {
                setPadding(it, 0, it, 0)
            }
            pageMargin = 50
            // A missing scene or item list gives the adapter an empty list, so the pager has no
            // pages.
            adapter =
                ItemNotificationPagerAdapter(
                    childFragmentManager,
                    sceneModelProvider.getSceneInfo()?.itemInfoList ?: ArrayList())
        }
        // Only a non-empty list gets an initial selection. The listener is not attached yet, so
        // page 0 is never reported through onPageSelected, and this block sets the name, the flag
        // and selectedIndex directly.
        if (sceneModelProvider.getSceneInfo()?.itemInfoList?.isNotEmpty() == true) {
            sceneModelProvider.getSceneInfo()?.itemInfoList?.let {
                findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                findViewById<AutofitTextView>(R.id.tvName).text =
                    this@DialogItemNotificationFragment.context?.getString(
                        R.string.itemQuestName,
                        sceneModelProvider.getSceneInfo()?.sceneName,
                        it[0].itemName ?: ""
                    )
                it[0].isOpacity = true
                selectedIndex = 0
            }
        }
    }

    // ----------------------------------------------
    //  Lifecycle
    // ----------------------------------------------

    override val layoutRes: Int get() =
        R.layout.dialog_fragment_item_notification

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background leaves only the inflated layout visible, and touches
        // outside the dialog do not cancel it.
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        return inflater.inflate(R.layout.dialog_fragment_item_notification, container, false)
    }

    override fun onResume() {
        super.onResume()

        // ダイアログの横幅を直接指定する
        dialog?.window?.let { window -> window.attributes.let { it.width = MATCH_PARENT; window.attributes = it } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records a screen view under two screen-name strings before any content is bound.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_quest_After2ndQuestClearPOPUP",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30af\u30a8\u30b9\u30c8_\u4e8c\u56de\u76ee\u4ee5\u964d\u30af\u30a8\u30b9\u30c8\u30af\u30ea\u30a2POPUP"
        )

        // Order matters: setupPager sets selectedIndex to 0, which onPageSelected later reads as
        // the page to dim.
        bindTitle()
        setupPager()
        setupPageListener()
    }

    // ----------------------------------------------
    //  Variables & Declaration
    // ----------------------------------------------

    var onCloseListener: (() -> Unit) = {}

    // ----------------------------------------------
    //  Static Members
    // ----------------------------------------------

    companion object {

        fun newInstance(): DialogItemNotificationFragment =
            DialogItemNotificationFragment()
    }
}
