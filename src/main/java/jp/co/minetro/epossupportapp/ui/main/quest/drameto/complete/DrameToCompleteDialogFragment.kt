/*
 * Shows a popup when a to-bonus milestone is reached. It passes the quest judgment from the base
 * class into a DrameToStatusProvider, then reads the background colour, bonus points, grant month
 * and new-gauge date back from it and logs a screen view to Karte and Firebase. Each of these, and
 * both links, picks gold or platinum through isDrameToTypeOne(), so setJudgmentInfo has to run
 * before those reads. Closing either dismisses the dialog or, when newInstance was given
 * isFromHomeInit = true, calls requestPopup with the provider's popup division.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.complete

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import me.grantland.widget.AutofitTextView
import drameto.DrameToStatusProvider
import drameto.DrameToStatusSource

/**
 * Popup shown when a to-bonus milestone is reached. The colours, analytics names and links are
 * gold when isDrameToTypeOne() is true and platinum otherwise.
 */
class DrameToCompleteDialogFragment : BaseToGoldDialogFragment() {

    companion object Factory {
        /**
         * The flag goes into the arguments Bundle so it survives fragment recreation, and onCreate
         * reads it back under the same "is_from_home_init" key.
         */
        fun newInstance(isFromHomeInit: Boolean = false): DrameToCompleteDialogFragment {
            return DrameToCompleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_from_home_init", isFromHomeInit)
                }
            }
        }
    }

    /**
     * The provider is lazy because requireContext() throws before the fragment is attached. Its
     * first use is in populateViews, after onViewCreated.
     */
    private val viewModel: DrameToStatusSource by lazy {
        DrameToStatusProvider(LocalRepository(requireContext()))
    }

    /**
     * When false, the close button only dismisses; when true, it hands off to requestPopup.
     */
    private var isFromHomeInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 引数からパラメータを取得
        isFromHomeInit = arguments?.getBoolean("is_from_home_init") ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Size the dialog width as a ratio of the screen width
        val widthScreen = requireContext().getWidthScreen()
        dialog?.window?.apply {
            val params = attributes
            // The width is the screen width times the base class ratio, truncated to an Int. For
            // example, a 1080 px screen with a ratio of 0.9 gives 972 px. The height wraps the
            // content.
            params.width = (widthScreen * getWidthRatio()).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    private fun populateViews() {
        // If there is no quest judgment, nothing is set, and every read below uses whatever state
        // the provider already holds.
        getQuestJudgment()?.let { judgment ->
            viewModel.setJudgmentInfo(judgment.drameToJudgmentInfo)
        }

        // The colour lookup needs a Context, so the background stays unset while the fragment has
        // none.
        context?.let { context ->
            if (viewModel.isDrameToTypeOne()) {
                requireView().findViewById<ImageView>(R.id.imgBackground)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorDrameToGold))
            } else {
                requireView().findViewById<ImageView>(R.id.imgBackground)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorDrameToPlatinum))
            }
        }

        // Set bonus point
        requireView().findViewById<AutofitTextView>(R.id.tvAchievementBonusPoint).text = getString(
            R.string.drameToCompleteAchievementBonusPoint,
            NumberFormatter.formatPoints(viewModel.getPoints())
        )

        // Set bonus point grant month
        requireView().findViewById<AutofitTextView>(R.id.tvBonusPointGrantMonth).text =  getString(
            R.string.drameToCompleteBonusPointGrantMonth,
            viewModel.getBonusPointAddYm()
        )

        // Set new gauge appearance date
        requireView().findViewById<AutofitTextView>(R.id.tvNewGaugeAppearanceDate).text = getString(
            R.string.drameToCompleteNewGaugeAppearanceDate,
            viewModel.getFormattedGaugeStartDate()
        )

        // Karte and Firebase get the same screen names, but the milestone key differs: camel case
        // for Karte and snake case for Firebase. The value is formatted the same way as the points
        // shown on screen.
        if (viewModel.isDrameToTypeOne()) {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_DrameToGold_AchievementPOPUP",
                screenName = "epos_lifeapp_DrameToGold_達成POPUP",
                other = mapOf(
                    "DrametoArriveMilestonePoint" to NumberFormatter.formatPoints(viewModel.getPoints())
                ),
                false
            )
            FirebaseAnalyticsTracker.trackScreenView(
                screenClass = "epos_lifeapp_DrameToGold_AchievementPOPUP",
                screenName = "epos_lifeapp_DrameToGold_達成POPUP",
                other = mapOf(
                    "drameto_arrive_milestone_point" to NumberFormatter.formatPoints(viewModel.getPoints())
                )
            )
        } else {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_DrameToPlatinum_AchievementPOPUP",
                screenName = "epos_lifeapp_DrameToPlatinum_達成POPUP",
                other = mapOf(
                    "DrametoArriveMilestonePoint" to NumberFormatter.formatPoints(viewModel.getPoints())
                ),
                false
            )
            FirebaseAnalyticsTracker.trackScreenView(
                screenClass = "epos_lifeapp_DrameToPlatinum_AchievementPOPUP",
                screenName = "epos_lifeapp_DrameToPlatinum_達成POPUP",
                other = mapOf(
                    "drameto_arrive_milestone_point" to NumberFormatter.formatPoints(viewModel.getPoints())
                )
            )
        }
    }

    private fun setupClickListeners() {
        // Confirm link
        requireView().findViewById<AutofitTextView>(R.id.tvConfirm).disableMultipleClick {
            // The caution link and the point-use link below choose their URL by the same
            // gold-or-platinum test as the colours.
            if (viewModel.isDrameToTypeOne()) {
                openPopupWebView(viewModel.getGoldConfirmCautionUrl())
            } else {
                openPopupWebView(viewModel.getPlatinumConfirmCautionUrl())
            }
        }

        requireView().findViewById<AutofitTextView>(R.id.tvAccumulated).disableMultipleClick {
            if (viewModel.isDrameToTypeOne()) {
                openPopupWebView(viewModel.getGoldPointUseInfoUrl())
            } else {
                openPopupWebView(viewModel.getPlatinumPointUseInfoUrl())
            }
        }

        // Close button
        requireView().findViewById<TextView>(R.id.tvClose).disableMultipleClick {
            // A null popup division from the provider is sent as an empty string.
            if (isFromHomeInit) {
                requestPopup (
                    onClickCloseButton = { (parentFragment as? QuestFragment)?.isPopupRequestVisible() },
                    popupDiv = viewModel.getPopupDiv() ?: ""
                )
            } else {
                dismiss()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_drameto_complete
    }

    /**
     * Returns TO_BONUS for both gold and platinum.
     */
    override fun getPopupDiv3(): String {
        return MenuContainer.TO_BONUS.value
    }
}
