/*
 * Shows the second tutorial page inside a DrameToTutorialDialogFragment: it loads bonus points for
 * the parent dialog's bonus type through BonusPointViewModel and fills either the gold or the
 * platinum section with a total and a list. Loading starts in onViewCreated only when fromToGold
 * is true; otherwise it waits until the parent calls the onPageReached callback set in setupViews.
 * A non-success result code or an ApiException shows an alert. Closing that alert sends the parent
 * to its status dialog or back to its first page, depending on fromToGold. Fetch subscriptions go
 * through addDisposable and are cleared in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.two

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import ui.bonuspoint.BonusPointAdapter
import ui.bonuspoint.BonusPointViewModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.BonusPointMstResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import kotlinx.android.synthetic.main.fragment_to_bonus_tutorial_two.*

class DrameToTutorialTwoFragment : BaseFragment() {

    private var adapter: BonusPointAdapter? = null
    // The view model is lazy, so requireContext runs on first use in setupViews, when the fragment
    // is already attached.
    private val viewModel: BonusPointViewModel by lazy {
        BonusPointViewModel(LocalRepository(requireContext()), EposRepository())
    }
    // Set once in onCreate. It decides whether loading starts at once, what flag the note links
    // get, and where error dismissal leads.
    private var fromToGold = false

    companion object {
        private const val KEY_FROM_TO_GOLD_STATUS = "key_from_to_gold_status"

        /**
         * The flag is stored in the arguments bundle, so onCreate can read it back when the
         * fragment is recreated.
         */
        fun newInstance(fromToGoldStatus: Boolean): DrameToTutorialTwoFragment =
            DrameToTutorialTwoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_FROM_TO_GOLD_STATUS, fromToGoldStatus)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give false, so the page then waits for onPageReached before loading.
        fromToGold = arguments?.getBoolean(KEY_FROM_TO_GOLD_STATUS) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_to_bonus_tutorial_two, container, false)

    override fun getNavigationType() = NavigationType.NONE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and callbacks are wired before the first refresh. This way the loading observer is
        // in place before any fetch starts.
        setupViews()
        if (fromToGold) {
            refreshBonusPoint()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A request still running ends with the view, so its answer never reaches destroyed views.
        clearDisposables()
    }

    // Nothing reloads on resume. Loading happens only from onViewCreated and onPageReached.
    override fun refreshOnResume() {}
    override fun onBackStateChanged(isNavBackVisible: Boolean) {}

    // ----------------- データ取得・表示 -----------------
    private fun refreshBonusPoint() {
        // 親ダイアログの判定情報を取得
        val judgementInfo = (parentFragment as? DrameToTutorialDialogFragment)?.drameToJudgmentInfo

        // If the parent is not the tutorial dialog, or the judgement info or its bonus type is
        // null, nothing is fetched and the layout stays as inflated.
        judgementInfo?.bonusPointType?.let { bonusPointType ->
            viewModel.run {
                // The type is set before isBonusTypeSelected() is read for the fetch argument.
                setBonusType(bonusPointType)
                addDisposable(
                    fetchBonusPoints(isBonusTypeSelected())
                        .observeOnUiThread()
                        .subscribe(
                            { response -> showBonusPoints(response) },
                            { error -> showApiError(error) }
                        )
                )
            }
        }
    }

    private fun showBonusPoints(response: BonusPointMstResponse) {
        // Any other result code skips all view updates and goes to the error dialog path.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // The two panels always get opposite flags. The same isBonusTypeSelected() result also
            // picks which total and list are filled below.
            if (viewModel.isBonusTypeSelected()) {
                rlGold.handleVisibilityGone(true)
                rlPlatinum.handleVisibilityGone(false)
            } else {
                rlGold.handleVisibilityGone(false)
                rlPlatinum.handleVisibilityGone(true)
            }

            // Both notes get the same flag, taken only from fromToGold.
            tvNotePlatinum.handleVisibilityGone(fromToGold.not())
            tvNoteGold.handleVisibilityGone(fromToGold.not())
            // A new adapter is built for each successful response and is bound to only one of the
            // two lists.
            adapter = viewModel.bonusPoints.let(::BonusPointAdapter)

            if (viewModel.isBonusTypeSelected()) {
                // Only the first entry's bonusPoint is shown. A null or empty list shows "0".
                tvPointGold.text = getString(
                    R.string.drameToTutorialTwoTvPointGold,
                    (response.goldBonusPointInfoList?.firstOrNull()?.bonusPoint ?: "0").toNumberWithCommas()
                )
                // The layout manager is replaced on every successful response, together with the
                // adapter.
                rcvGold.layoutManager = LinearLayoutManager(requireContext())
                rcvGold.adapter = adapter
            } else {
                tvPointPlatinum.text = getString(
                    R.string.drameToTutorialTwoTvPointPlatinum,
                    (response.platinumBonusPointInfoList?.firstOrNull()?.bonusPoint ?: "0").toNumberWithCommas()
                )
                rcvPlatinum.layoutManager = LinearLayoutManager(requireContext())
                rcvPlatinum.adapter = adapter
            }
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(response.detailCode, response.errorMessage) {
                    // The one-button alert is built inside showErrorDialog's callback, so
                    // BaseActivity decides when it appears.
                    baseActivity.showErrorAlertOneButton(
                        message = response.errorMessage,
                        titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                    ) {
                        // The same routing as in showApiError: status dialog when fromToGold is
                        // true, otherwise back to the first page.
                        if (fromToGold) {
                            (parentFragment as? DrameToTutorialDialogFragment)?.showStatusDialog()
                        } else {
                            (parentFragment as? DrameToTutorialDialogFragment)?.goToFirstPage()
                        }
                    }
                }
            }
        }
    }

    // Only ApiException errors get an alert; any other throwable is dropped here. The title is
    // hidden when the activity reports a no-network code, and it stays shown when the activity is
    // not a BaseActivity.
    private fun showApiError(e: Throwable) {
        (e as? ApiException)?.let { apiError ->
            showErrorAlertOneButton(
                message = apiError.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiError.code) ?: false
            ) {
                // Dismissing the alert routes exactly as in the result-code error path.
                if (fromToGold) {
                    (parentFragment as? DrameToTutorialDialogFragment)?.showStatusDialog()
                } else {
                    (parentFragment as? DrameToTutorialDialogFragment)?.goToFirstPage()
                }
            }
        }
    }

    // ----------------- セットアップ -----------------
    private fun setupViews() {
        (parentFragment as? DrameToTutorialDialogFragment)?.onPageReached = {
            refreshBonusPoint()
        }

        // Loading state is forwarded to setActivityFlag on the UI thread. This subscription is set
        // up before any refreshBonusPoint call.
        viewModel.loadingSubject
            .observeOnUiThread()
            .subscribe(::setActivityFlag)

        // リンク: ゴールド/プラチナ
        tvNoteGold.disableMultipleClick {
            (parentFragment as? BaseToGoldDialogFragment)?.apply {
                // Here the parent is cast to BaseToGoldDialogFragment. If drameTo or any nested
                // field is null, openPopupWebView receives null.
                openPopupWebView(
                    viewModel.drameTo?.drameToGoldTutorial?.drameToGoldConfirmCautionUrl?.readValue
                )
            }
        }

        tvNotePlatinum.disableMultipleClick {
            (parentFragment as? BaseToGoldDialogFragment)?.apply {
                // Same as the gold link, but it reads the platinum caution URL.
                openPopupWebView(
                    viewModel.drameTo?.drameToPlatinumTutorial?.drameToPlatinumConfirmCautionUrl?.readValue
                )
            }
        }

        // 次のページへ
        tvNext.disableMultipleClick {
            (parentFragment as? DrameToTutorialDialogFragment)?.goToNextPage()
        }
    }
}
