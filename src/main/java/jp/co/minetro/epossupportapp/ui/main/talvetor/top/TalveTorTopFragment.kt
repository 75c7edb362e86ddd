/*
 * Top screen of the pinch-avoidance flow, hosted inside TalveTorContainerFragment. Its click
 * handlers either move the container to plan selection or open web pages in EPOSWebViewActivity,
 * with URLs read from StartupDetailSource. On leaving through the back arrow or the home image,
 * returnToContainer posts to RxBus and sends a result to the container. Which result is sent
 * depends on the isFromReading argument, which is read in onCreateView. topViewCount makes sure a
 * screen view is logged at most once per return to this screen.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.top

import app.analytics.KarteTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import app.startup.StartupDetailSource
import app.startup.StartupDetailSourceImpl

/**
 * ピンチ回避トップFragment
 */
class TalveTorTopFragment : BaseFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val presenter: StartupDetailSource by lazy {
        StartupDetailSourceImpl(LocalRepository(requireContext()))
    }

    companion object Factory {
        private const val KEY_IS_FROM_READING = "KEY_IS_FROM_READING"
        fun newInstance(isFromReading: Boolean): TalveTorTopFragment {
            return TalveTorTopFragment().apply {
                val args = Bundle()
                args.putBoolean(KEY_IS_FROM_READING, isFromReading)
                arguments = args
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    /**
     * Stays false when no arguments were set.
     */
    private var isFromReading: Boolean = false

    /**
     * Gate for screen-view tracking: onBackStateChanged raises it to 1 after logging, and each
     * content click resets it to 0 so the next time the screen is shown is logged again.
     */
    private var topViewCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let { args ->
            isFromReading = args.getBoolean(KEY_IS_FROM_READING)
        }
        return inflater.inflate(R.layout.fragment_pinch_clear_top, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()

        (parentFragment as? TalveTorContainerFragment)?.let { container ->
            if (container.getScreenTitle() == MenuHowToUse.PINCH_SIMULATIONS.value) {
                (container.activity as? MainActivity)?.setCardVisible(false)
                container.showAmountSetting()
                container.openInnerDeeplink("")
            }
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.clContentTop).onClickWithAvoidRapidAction {
            // Reset so that returning from plan selection logs the top screen view again.
            topViewCount = 0
            (parentFragment as? TalveTorContainerFragment)?.showPlanSelection()
        }

        requireView().findViewById<ConstraintLayout>(R.id.clContentBottom).onClickWithAvoidRapidAction {
            topViewCount = 0
            openWebView(presenter.getNetFundTransferPreload())
        }

        requireView().findViewById<ImageView>(R.id.imgBackHomeBasic).onClickWithAvoidRapidAction {
            // The result is sent to the direct parent first; the grandparent container then pops
            // its child fragment.
            returnToContainer()
            (parentFragment?.parentFragment as? BaseContainerFragment)?.let { containerFragment ->
                containerFragment.popChildFragment()
            }
        }

        // Webリンク
        requireView().findViewById<LinearLayout>(R.id.llDifferenceLink).onClickWithAvoidRapidAction {
            topViewCount = 0
            openWebView(presenter.getDifferenceDescriptionLink())
        }
    }

    /**
     * Web画面を開く
     */
    private fun openWebView(url: String?) {
        // openWebViewForUrl decides whether the block runs and passes in the URL to load; the
        // block builds the intent around that prepared URL.
        openWebViewForUrl(url) { preparedUrl ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                putExtra("KEY_WEB_VIEW_FROM_API", preparedUrl)
                // The enum ordinals are passed as Int extras, so the receiving activity has to map
                // them back using the same enum order.
                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            }
            // This request code marks the result of the web view activity.
            startActivityForResult(intent, 9463, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refreshOnResume() {
        // 特に更新処理なし
    }

    override fun onBackStateChanged(isBackStack: Boolean) {
        // Logs only when the screen becomes current rather than being pushed under another
        // fragment, and only while the gate is 0. For example, two visible events with no click in
        // between log a single view.
        if (!isBackStack && topViewCount == 0) {
            topViewCount++
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_pinch_Top",
                "epos_lifeapp_ピンチ回避_Top"
            )
        }
    }

    override fun onBeforeBackNavigate() {
        // The system back path sends the same result as the home image.
        returnToContainer()
    }

    /**
     * コンテナへ結果を返す
     */
    private fun returnToContainer() {
        // Emits a fresh object on the RxBus before the result is delivered.
        RxBus.behavior(Any())
        // Screens opened from reading get request code 1357 with no data; all others get 1321 with
        // the KEY_BACK_FROM_PINCH_CLEAR extra set to true.
        if (isFromReading) {
            (parentFragment as? TalveTorContainerFragment)
                ?.setResultToTarget(1357, null)
        } else {
            val resultIntent = Intent().apply {
                putExtra("KEY_BACK_FROM_PINCH_CLEAR", true)
            }
            (parentFragment as? TalveTorContainerFragment)
                ?.setResultToTarget(1321, resultIntent)
        }
    }

}
