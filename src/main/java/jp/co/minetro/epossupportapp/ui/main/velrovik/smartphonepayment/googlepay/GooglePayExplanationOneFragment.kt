/*
 * Shows the first page of the Google Pay setup guide and moves the guide on to the next page when
 * its Next button is tapped. It holds no state of its own. Its only link to the flow is a cast of
 * parentFragment to GooglePayExplanationPageDialogFragment, so the tap does nothing when the page
 * is hosted anywhere else.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_googlepay_explanation_one.*

/**
 * Google Pay利用方法案内1ページ目のFragment
 * Google Payの設定方法についての最初のページ
 */
class GooglePayExplanationOneFragment : BaseFragment() {

    companion object {
        fun newInstance(): GooglePayExplanationOneFragment {
            return GooglePayExplanationOneFragment()
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isInBackStack: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_googlepay_explanation_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only after inflation, because tvNext is looked up from the
        // inflated view. Tapping Next calls goToNextPage on the parent dialog, which moves the
        // pager from page 0 to page 1.
        setupClickListeners()
    }

    /**
     * クリックリスナーを設定
     */
    private fun setupClickListeners() {
        // 「次へ」ボタン
        tvNext.disableMultipleClick {
            // 親FragmentのViewPagerで次ページに遷移
            (parentFragment as? GooglePayExplanationPageDialogFragment)?.goToNextPage()
        }
    }
}
