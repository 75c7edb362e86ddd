/*
 * Shows the last page of the Google Pay setup guide and offers two ways out of the dialog that
 * hosts it. Close dismisses the parent dialog without running its completion callback. The set-up
 * button logs a Firebase action and then calls completeAndDismiss, so only that path reaches the
 * callback given to setOnComplete. Both buttons reach the dialog through a cast of parentFragment,
 * which yields null and skips the call when the page is hosted elsewhere.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_googlepay_explanation_two.*

/**
 * Google Pay利用方法案内2ページ目のFragment
 * Google Payの設定方法についての2ページ目
 */
class GooglePayExplanationTwoFragment : BaseFragment() {

    companion object {
        fun newInstance(): GooglePayExplanationTwoFragment {
            return GooglePayExplanationTwoFragment()
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isInBackStack: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_googlepay_explanation_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * クリックリスナーを設定
     */
    private fun setupClickListeners() {
        // 「閉じる」ボタン
        tvClose.disableMultipleClick {
            // DialogFragmentをdismissするのみ（画面遷移なし）
            (parentFragment as? GooglePayExplanationPageDialogFragment)?.dismiss()
        }
        // 「設定する」ボタン
        btnAddToGooglePayDark.disableMultipleClick {
            // The action is logged before the parent is asked to finish. The event is therefore
            // sent even when the cast below yields null and nothing is dismissed.
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_InApp_GPaySetupGuide2",
                "epos_lifeapp_InApp_GPayセットアップ案内2",
                "epos_lifeapp_InApp_GPayInAppSetup",
                "InAppを設定するをタップ"
            )

            (parentFragment as? GooglePayExplanationPageDialogFragment)?.completeAndDismiss()
        }
    }
}
