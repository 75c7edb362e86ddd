/*
 * Shows a dialog with progress toward the next bonus milestone, for either the gold or the
 * platinum track, chosen by a flag passed through newInstance and read back in onCreate.
 * onViewCreated first fills the views from a BonusSummary built over LocalRepository, then wires
 * the click handlers, then records a screen-view event whose names depend on the same flag. Views
 * are looked up through an id-keyed cache that is emptied when the view is destroyed. Links open
 * pop-up web views, while the info, close and bonus-setting actions hand control to the parent
 * QuestFragment or to MainActivity.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.status

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import data.bonus.BonusSummary
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import me.grantland.widget.AutofitTextView

class DrameToStatusDialogFragment : BaseToGoldDialogFragment() {

    /**
     * Lazy because requireContext() throws before the fragment is attached; it is first touched
     * from bindData, after attachment.
     */
    private val viewModel by lazy { BonusSummary(LocalRepository(requireContext())) }
    /**
     * Set only in onCreate from the arguments, so it already holds its value when onViewCreated
     * and the click handlers read it.
     */
    private var isGold: Boolean = false
    /**
     * Holds views found by findCachedViewById; cleared in onDestroyView so a recreated view never
     * receives views from the old hierarchy.
     */
    val viewCache173: MutableMap<Int, View> = LinkedHashMap()


    /**
     * True only when a quest judgment exists and its bonusPointType is exactly the string "2"; a
     * missing judgment gives false.
     */
    private fun isBonusPointTypeTwo(): Boolean {
        return getQuestJudgment()?.drameToJudgmentInfo?.bonusPointType == "2"
    }

    private fun setupClickListeners() {

        val tvNote = findCachedViewById(R.id.tvNote) as TextView
        // The caution link is picked by isGold when the click happens; a null URL is passed on to
        // openPopupWebView as is.
        tvNote.disableMultipleClick {
            val url: String?
            if (isGold) {
                url = viewModel.receipt?.drameToGoldTutorial?.drameToGoldConfirmCautionUrl?.readValue
            } else {
                url = viewModel.receipt?.drameToPlatinumTutorial?.drameToPlatinumConfirmCautionUrl?.readValue
            }
            openPopupWebView(url)
        }

        val tvInfo = findCachedViewById(R.id.tvInfo) as TextView
        tvInfo.disableMultipleClick {
            // Closes this dialog first, then shows the tutorial through the parent's child
            // fragment manager; nothing is shown when the parent is not a QuestFragment.
            dismissDialog()
            val parentFragment = parentFragment as? QuestFragment
            if (parentFragment != null) {
                val dialog = DrameToTutorialDialogFragment.newInstance(true)
                dialog.showPopupDialog(
                    DrameToTutorialDialogFragment::class.java.name,
                    parentFragment.childFragmentManager
                )
            }
        }

        val tvClose = findCachedViewById(R.id.tvClose) as TextView
        // Closing is delegated to the parent QuestFragment; with any other parent the click does
        // nothing.
        tvClose.disableMultipleClick {
            val parentFragment = parentFragment as? QuestFragment
            parentFragment?.closeDrameToStatusDialog()
        }

        val tvBonusPointSetting = findCachedViewById(R.id.tvBonusPointSetting) as TextView
        tvBonusPointSetting.disableMultipleClick {
            // Dismissing with state loss allowed avoids failing when state was already saved;
            // MainActivity then navigates to the screen given by MY_EPOS_VIEW_POINT, with an empty
            // final argument.
            dismissAllowingStateLoss()
            val mainActivity = activity as? MainActivity
            mainActivity?.onTransition?.invoke(
                TransitionMenuType.OTHER,
                MenuContainer.MY_EPOS.value,
                NativeScreenType.MY_EPOS_VIEW_POINT.value,
                ""
            )
        }

        val tvPreviousYearUsageAmount = findCachedViewById(R.id.tvPreviousYearUsageAmount) as TextView
        tvPreviousYearUsageAmount.disableMultipleClick {
            val url = viewModel.receipt?.drameToStatus?.drameToPreviousYearUrl?.readValue
            openPopupWebView(url)
        }

    }

    private fun bindData() {
        // The judgment info is copied into the view model before any of the values below are read;
        // with no judgment the view model keeps its current value.
        getQuestJudgment()?.let {
            viewModel.judgmentInfo = it.drameToJudgmentInfo
        }

        val quantityNextMilestoneBonusPoint = findCachedViewById(R.id.tvNextMilestoneBonusPoint) as TextView
        quantityNextMilestoneBonusPoint.text = getString(
            R.string.drameToNextMilestoneBonusPoint,
            NumberFormatter.formatMoneyString(viewModel.nextMilestonePoints, false)
        )
        val amountToNextMilestone = findCachedViewById(R.id.tvAmount) as TextView
        amountToNextMilestone.setMoneyOrPoint(viewModel.getAmountToNextMilestone())

        val yearTotalSalesTitle = findCachedViewById(R.id.tvCurrentUsageAmount) as TextView
        yearTotalSalesTitle.setMoneyOrPoint(viewModel.yearTotalAmount)

        val yearlySalesEndDate = findCachedViewById(R.id.tvEndDateOfTheTargetPeriod) as AutofitTextView
        // A null end date becomes an empty string, so the label still renders its template, just
        // without a date.
        val date =
            viewModel.yearlySalesEndDate?.let { it.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd") }
                ?: ""
        yearlySalesEndDate.text = getString(
            R.string.drameToStatusEndDateOfTheTargetPeriod, date
        )

        // Same view as the bonus-setting button wired in setupClickListeners; its visibility
        // follows isBonusPointTypeTwo().
        val btnExpandBonusPoint = findCachedViewById(R.id.tvBonusPointSetting) as TextView
        btnExpandBonusPoint.handleVisibilityGone(isBonusPointTypeTwo())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls look views up through the cache, which needs the fragment's view to exist, as
        // it does from this point on.
        bindData()
        setupClickListeners()

        if (isGold) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_DrameToGold_AmountInquiry",
                "epos_lifeapp_DrameToGold_\u9054\u6210\u307e\u3067\u306e\u91d1\u984d\u7167\u4f1a"
            )
        } else {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_DrameToPlatinum_AmountInquiry",
                "epos_lifeapp_DrameToPlatinum_\u9054\u6210\u307e\u3067\u306e\u91d1\u984d\u7167\u4f1a"
            )
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_to_bonus_status
    }

    override fun getPopupDiv3(): String {
        return MenuContainer.TO_BONUS.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache173.clear()
    }

    // Finds a view under the fragment's root view, caching it by id.
    fun findCachedViewById(id: Int): View? {
        // Misses are not cached, so a lookup before the view exists returns null and is tried
        // again on the next call.
        var cached = viewCache173[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache173[id] = cached
        }
        return cached
    }

    companion object {
        /**
         * The flag is stored under "key_is_gold", the same key onCreate reads, so the two must
         * stay in step.
         */
        fun newInstance(isGold: Boolean): DrameToStatusDialogFragment {
            val fragment = DrameToStatusDialogFragment()
            val args = Bundle()
            args.putBoolean("key_is_gold", isGold)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments are set, the dialog falls back to the platinum track.
        isGold = arguments?.getBoolean("key_is_gold") ?: false
    }

}
