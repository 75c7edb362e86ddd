/*
 * Fills the first tutorial page from the parent tutorial dialog's judgment info and wires its next
 * button to the dialog's paging. onViewCreated runs bindViews, which hands the parent's info to
 * the calculator before any display value is read, then sets up the button. Besides its own views,
 * it writes the title and bubble backgrounds through the parent dialog's view lookups, so the
 * parent must be a DrameToTutorialDialogFragment for those parts to appear.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.one

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.NumberFormatter
import bonus.DrameToGaugeCalculator
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getAchieveAmount
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import kotlinx.android.synthetic.main.fragment_to_bonus_tutorial_one.*

/**
 * DrameToTutorialのページとして表示するフラグメント
 */
class DrameToTutorialOneFragment : BaseFragment() {

    /**
     * 表示用データの取得や判定を行う
     */
    private val viewModel: DrameToGaugeCalculator by lazy {
        // Built lazily on first use in bindViews; requireContext throws if that happens while the
        // fragment is detached.
        DrameToGaugeCalculator(LocalRepository(this.requireContext()))
    }

    private fun setupNextButton() {
        // disableMultipleClick wraps the handler; if the parent is not the tutorial dialog, the
        // cast yields null and the tap does nothing.
        tvNext.disableMultipleClick {
            (parentFragment as? DrameToTutorialDialogFragment)?.goToNextPage()
        }
    }

    private fun bindViews() {
        (parentFragment as? DrameToTutorialDialogFragment)?.let { dialogFragment ->
            viewModel.setDrameToJudgmentInfo(dialogFragment.drameToJudgmentInfo)
            // ToGoldステータス画面から遷移する場合とそれ以外で表示文言を変える
            when (dialogFragment.fromToGoldStatus) {
                true -> dialogFragment.tvTitle.setText(dialogFragment.getString(
                    R.string.drameToTutorialOneTitle,
                    dialogFragment.getString(R.string.drameToTutorialOneTitleInfoFromDrameToStatus)))
                else -> dialogFragment.tvTitle.setText(dialogFragment.getString(
                    R.string.drameToTutorialOneTitle,
                    dialogFragment.getString(R.string.drameToTutorialOneTitleInfo)))
            }
            // Platinum backgrounds go on both bubbles whenever the type is not one, before
            // bindAmountText picks which bubble is visible.
            if (viewModel.isBonusPointTypeOne().not()) {
                dialogFragment.tvAmountAndPointLeft.setBackgroundResource(R.drawable.bg_bubble_platium_left)
                dialogFragment.tvAmountAndPointRight.setBackgroundResource(R.drawable.bg_bubble_platium_right)
            }
        }

        // Runs after setDrameToJudgmentInfo above; without a matching parent that call is skipped
        // and the calculator is never given the info.
        bindAmountText()

        // TOBONUSステータスを設定
        drameToView.setViewType(viewModel.buildDrameToData())

        // プラチナライン
        if (viewModel.isBonusPointTypeTwo()) {
            // Otherwise tvPlatinumNote keeps whatever text the layout gives it.
            tvPlatinumNote.setText(viewModel.getPlatinumTutorialNote())
        }
    }

    /**
     * ボーナスポイントの獲得情報の表示バインド
     * 左右どちらの吹き出しに表示するかを切り替える
     */
    private fun bindAmountText() {
        val amountAndPointText =
            getString(R.string.drameToTutorialOneAmountAndPoint,
                context?.let {
                    // A non-numeric amount such as "abc" becomes 0 via toLongOrNull, and a null
                    // context leaves the amount part empty.
                    it.getAchieveAmount(viewModel.getAmountForDisplay().toLongOrNull() ?: 0L)
                } ?: "",
                NumberFormatter.formatMoneyString(viewModel.getPointsForDisplay(), false)
            )
        // With no milestone data the text shows in the left bubble and the right is hidden;
        // otherwise the right bubble shows it.
        when (viewModel.isAchieveMilestoneNoData()) {
            true -> {
                tvAmountAndPointLeft.makeVisible()
                tvAmountAndPointRight.makeInVisible()
                tvAmountAndPointLeft.setText(amountAndPointText)
            }
            else -> {
                tvAmountAndPointLeft.makeInVisible()
                tvAmountAndPointRight.makeVisible()
                tvAmountAndPointRight.setText(amountAndPointText)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_to_bonus_tutorial_one, container, false)
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupNextButton()
    }

    override fun refreshOnResume() {
        // NOP
    }

    override fun onBackStateChanged(isBackStack: Boolean) {
        // NOP
    }

    companion object {
        fun newInstance(): DrameToTutorialOneFragment {
            return DrameToTutorialOneFragment()
        }
    }
}
