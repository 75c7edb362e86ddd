/*
 * Shows a two-step card upgrade dialog. Its content, analytics labels and popup division depend on
 * whether the quest judgment reports a gold card class. onCreate fixes isGoldCard and builds the
 * adapter, so the adapter exists before onViewCreated attaches it to the pager and sets its click
 * handlers. The first step's button requests a popup, and the popup's callback moves the pager to
 * the second step. The second step's buttons either open the invitation dialog or pass control
 * back to the parent QuestFragment.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.branorex

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.attrs.ViewIds.CARD_UPGRADE_VIEWPAGER
import app.attrs.ViewIds.IMAGE_PAGE_INDICATOR_ID
import app.branorex.BranoRexAdapter
import com.rd.PageIndicatorView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentResult
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.invitation.InvitationDialogFragment

/**
 * Card upgrade dialog
 */
class BranoRexDialogFragment: BaseToGoldDialogFragment() {

    companion object {

        fun newInstance() = BranoRexDialogFragment()
    }

    /** Pager adapter */
    private var pagerAdapter: BranoRexAdapter? = null

    /**
     * Views found by id during the current view lifetime; it holds references into the layout, so
     * onDestroyView empties it.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Set once in onCreate and read by every gold or platinum branch below; a missing quest
     * judgment also leaves it false.
     */
    private var isGoldCard: Boolean = false

    /**
     * Initialize view pager
     */
    private fun setupPager() {
        // The indicator always shows two dots, one for each step of the dialog.
        findViewCached<PageIndicatorView>(IMAGE_PAGE_INDICATOR_ID)?.setCount(2)

        findViewCached<ViewPager2>(CARD_UPGRADE_VIEWPAGER)?.apply {
            // Swiping is turned off, so in this code only the setCurrentItem call in
            // upgradeOneClick changes the page.
            isUserInputEnabled = false
            adapter = pagerAdapter
            // Keeps the indicator in step with the pager on every selection, including moves made
            // by code.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    findViewCached<PageIndicatorView>(IMAGE_PAGE_INDICATOR_ID)?.setSelected(position)
                }
            })
        }
    }

    private fun setUpActions() {
        pagerAdapter?.apply {
            // If the invitation judgment result equals the GOLD or PLATINUM type, this dialog
            // closes and the invitation dialog opens in the parent's child fragment manager. Any
            // other result, including a missing judgment, goes to the parent only when the parent
            // is a QuestFragment.
            upgradeTwoClick = {
                val invitationJudgment = getQuestJudgment()?.invitationJudgmentInfo
                when {
                    invitationJudgment?.judgmentResultPopup == ToGoldJudgmentResult.GOLD.type -> {
                        dismissDialog()
                        (parentFragment?.childFragmentManager)?.run {
                            InvitationDialogFragment.newInstance()
                                .showPopupDialog(InvitationDialogFragment::class.java.simpleName, this)
                        }
                    }
                    invitationJudgment?.judgmentResultPopup == ToGoldJudgmentResult.PLATINUM.type -> {
                        dismissDialog()
                        (parentFragment?.childFragmentManager)?.run {
                            InvitationDialogFragment.newInstance()
                                .showPopupDialog(InvitationDialogFragment::class.java.simpleName, this)
                        }
                    }
                    else -> (parentFragment as? QuestFragment)?.onClickedInvitationBtn()
                }
            }
            // Asks for a popup whose division is chosen by card class; the pager moves only in the
            // callback. Example: from page 0, currentItem + 1 gives page 1, and the matching
            // screen view is logged.
            upgradeOneClick = {
                requestPopup({
                    findViewCached<ViewPager2>(CARD_UPGRADE_VIEWPAGER)!!.run {
                        setCurrentItem(currentItem + 1)
                        if (isGoldCard) {
                            KarteTracker.trackKarteScreenView(
                                "epos_lifeapp_DrameToGold_QuestPOPUP",
                                "epos_lifeapp_DrameToGold_\u30af\u30a8\u30b9\u30c8\u8ffd\u52a0POPUP"
                            )
                        } else {
                            KarteTracker.trackKarteScreenView(
                                "epos_lifeapp_DrameToPlatinum_PlatinumMember2",
                                "epos_lifeapp_DrameToPlatinum_\u30d7\u30e9\u30c1\u30ca\u4f1a\u54e12"
                            )
                        }
                    }
                }, when {
                    isGoldCard -> DrameToGoldPopupType.CARD_UPGRADE_GOLD.popupDiv
                    else -> DrameToGoldPopupType.CARD_UPGRADE_PLATINUM.popupDiv
                })
            }
            // Logs the try action for the current card class, then lets the parent QuestFragment
            // start the mission; this handler does not dismiss the dialog.
            tryClick = {
                if (isGoldCard) {
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_DrameToGold_QuestPOPUP",
                        "epos_lifeapp_DrameToGold_\u30af\u30a8\u30b9\u30c8\u8ffd\u52a0POPUP",
                        "epos_lifeapp_DrameToGold_ToGoldQuestTry",
                        "\u30b4\u30fc\u30eb\u30c9\u3084\u3063\u3066\u307f\u308b\u30bf\u30c3\u30d7"
                    )
                } else {
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_DrameToPlatinum_PlatinumMember2",
                        "epos_lifeapp_DrameToPlatinum_\u30d7\u30e9\u30c1\u30ca\u4f1a\u54e12",
                        "epos_lifeapp_DrameToPlatinum_PlatinumQuestTry",
                        "\u30d7\u30e9\u30c1\u30ca\u3084\u3063\u3066\u307f\u308b\u30bf\u30c3\u30d7"
                    )
                }

                (parentFragment as? QuestFragment)?.onClickedTryMission()
            }
        }
    }

    /**
     * Returns the cached view for the id, or looks it up in the fragment's view and caches it. It
     * returns null before the view exists; the unchecked cast means the caller's type must match
     * the real view.
     */
    fun <T : View> findViewCached(id: Int): T? {
        viewCache[id]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as T
        }

        val view = this.view?.findViewById<T>(id) ?: return null
        viewCache[id] = view
        return view
    }

    override fun clearViewCache() = viewCache.clear()

    override fun getLayoutResId() = R.layout.dialog_card_upgrade

    override fun getPopupDiv3() = if (isGoldCard) MenuContainer.TO_GOLD.value else MenuContainer.TO_BONUS.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null judgment or any class other than GOLD takes the platinum path.
        isGoldCard = getQuestJudgment()?.branoRexJudgmentResult == ECardClass.GOLD.value

        pagerAdapter = BranoRexAdapter(isGoldCard)

        if (isGoldCard) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_DrameToGold_GoldMembershipPOPUP",
                "epos_lifeapp_DrameToGold_\u30b4\u30fc\u30eb\u30c9\u4f1a\u54e1POPUP"
            )
        } else {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_DrameToPlatinum_PlatinumMember1",
                "epos_lifeapp_DrameToPlatinum_\u30d7\u30e9\u30c1\u30ca\u4f1a\u54e11"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setUpActions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed views so a later view hierarchy never receives stale
        // ones.
        clearViewCache()
    }
}
