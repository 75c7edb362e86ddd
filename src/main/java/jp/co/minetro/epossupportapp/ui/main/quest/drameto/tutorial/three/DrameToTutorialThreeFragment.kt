/*
 * Shows the third page of a tutorial inside a tutorial dialog, picking its image and whether an
 * info link appears from a launch flag and from judgment data taken from the parent dialog.
 * onViewCreated reads arguments, then updates views, then binds clicks; arguments must come first
 * because both view choices depend on the flag and the judgment info. The info link logs an
 * analytics action, dismisses the dialog and asks MainActivity to move to another screen. The next
 * button either reloads the quest or requests a popup whose callback shows a complete or milestone
 * dialog, or else reloads the quest.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.three

import app.analytics.FirebaseAnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.arrive.DrameToArriveMilestoneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.complete.DrameToCompleteDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import valbeMex.ValbeMex
import valbeMex.ValbeMexImpl

class DrameToTutorialThreeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_drameto_tutorial_three, container, false)
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onBackStateChanged(visible: Boolean) {
    }

    /**
     * Defaults to false and is set only in readArguments; it decides both the info link's
     * visibility and which branch the next button takes.
     */
    private var isFromTutorialOne = false

    /**
     * Built on first use and filled by readArguments, so any read before readArguments sees no
     * judgment info.
     */
    private val judgment: ValbeMex by lazy {
        ValbeMexImpl()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArguments()
        updateViews()
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun readArguments() {
        // A missing arguments bundle or key both give false; a parent that is not a
        // DrameToTutorialDialogFragment passes null as the judgment info.
        isFromTutorialOne = arguments?.getBoolean(IS_FROM_TUTORIAL_ONE_KEY, false) ?: false
        judgment.setJudgmentInfo((parentFragment as? DrameToTutorialDialogFragment)?.drameToJudgmentInfo)
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvDrameToTutorial3OpenWebView)
                .setOnClickListener { view -> onInfoButtonClicked(this, view) }
        requireView().findViewById<TextView>(R.id.tvDrameToTutorial3Next)
                .setOnClickListener { view -> onNextButtonClicked(this, view) }
    }

    private fun updateViews() {
        requireView().findViewById<TextView>(R.id.tvDrameToTutorial3OpenWebView).apply {
            // The info link is reachable only when this page was opened from tutorial one.
            if (isFromTutorialOne) {
                makeVisible()
            } else {
                makeGone()
            }
        }

        // Gold bonus shows the gold image; any other case shows the platinum image.
        if (judgment.getIsBonusGold()) {
            requireView().findViewById<ImageView>(R.id.ivDrameToTutorial3).setImageResource(R.drawable.ic_drameto_tutorial_3_gold)
        } else {
            requireView().findViewById<ImageView>(R.id.ivDrameToTutorial3).setImageResource(R.drawable.ic_drameto_tutorial_3_platinum)
        }
    }

    private fun showNextDialog() {
        // A popup is shown only when judgment reports a current milestone whose achievement popup
        // is unread; every other case just reloads the quest.
        if (judgment.hasNowTimeMilestone() && !judgment.getIsAchievePopupRead()) {
            // A summit gives the complete dialog, created with true; otherwise the milestone
            // dialog is shown.
            if (judgment.getIsSummit()) {
                // The popup goes through the grandparent's fragment manager rather than the
                // tutorial dialog's, which is dismissed right after.
                parentFragment?.parentFragment?.fragmentManager?.apply {
                    DrameToCompleteDialogFragment.newInstance(true)
                            .showPopupDialog(DrameToCompleteDialogFragment::class.java.name, this)
                }
            } else {
                parentFragment?.parentFragment?.fragmentManager?.apply {
                    DrameToArriveMilestoneFragment.newInstance().showPopupDialog(DrameToArriveMilestoneFragment::class.java.name, this)
                }
            }
            // dialogを閉じる
            (parentFragment as? DrameToTutorialDialogFragment)?.dismissDialog()
        } else {
            (parentFragment?.parentFragment as? QuestFragment)?.reloadQuest()
        }
    }

    override fun refreshOnResume() {
    }

    companion object {
        /**
         * Shared by newInstance and readArguments, so both must use this one key.
         */
        private const val IS_FROM_TUTORIAL_ONE_KEY = "IS_FROM_TUTORIAL_1"

        /**
         * Stores the flag in the arguments bundle so readArguments can read it back in
         * onViewCreated.
         */
        fun newInstance(
            isFromTutorialOne: Boolean
        ): DrameToTutorialThreeFragment {
            val fragment = DrameToTutorialThreeFragment()
            val args = Bundle()
            args.putBoolean(IS_FROM_TUTORIAL_ONE_KEY, isFromTutorialOne)
            fragment.arguments = args
            return fragment
        }

        /**
         * Takes the fragment as v so it can reach private state; the analytics labels differ only
         * by the gold bonus flag.
         */
        private fun onInfoButtonClicked(v: DrameToTutorialThreeFragment, view: View) {
            if (v.judgment.getIsBonusGold()) {
                FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_DrameToGold_InfomationAboutBonusPoints3",
                        "epos_lifeapp_DrameToGold_ボーナスポイントとは3",
                        "epos_lifeapp_DrameToGold_DrameToDorvelin",
                        "エポ家計固定費を見るをタップ")
            } else {
                FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_DrameToPlatinum_InfomationAboutBonusPoints3",
                        "epos_lifeapp_DrameToPlatinum_ボーナスポイントとは3",
                        "epos_lifeapp_DrameToPlatinum_DrameToPlatinumDorvelin",
                        "エポ家計固定費を見るをタップ")
            }
            (v.parentFragment as? DrameToTutorialDialogFragment)?.dismissDialog()
            (v.activity as? MainActivity)?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_FIXED.value,
                    "")
        }

        /**
         * From tutorial one the quest is reloaded at once; otherwise the parent dialog gets
         * showNextDialog as a callback together with the popup division from judgment.
         */
        private fun onNextButtonClicked(v: DrameToTutorialThreeFragment, view: View) {
            if (v.isFromTutorialOne) {
                (v.parentFragment?.parentFragment as? QuestFragment)?.reloadQuest()
            } else {
                (v.parentFragment as? DrameToTutorialDialogFragment)?.requestPopup({ v.showNextDialog() }, v.judgment.getPopupDiv())
            }
        }
    }
}
