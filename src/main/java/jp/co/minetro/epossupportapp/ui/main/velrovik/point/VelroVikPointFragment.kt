/*
 * Shows a points list inside a parent container fragment. On view creation it reads whether to
 * scroll to one row, observes the gauge-display flag, wires the list adapter's callbacks and the
 * back button, then fetches point info. A successful fetch caches the response in the data source
 * the adapter reads from, redraws the list and may scroll once. A failed fetch shows an alert
 * whose close pops this fragment off the container. Toggling the gauge setting updates that row at
 * once, calls the server and reverts the row on failure.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.point

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.KarteTracker
import app.points.PointAdapter
import app.points.PointGaugeRepository
import app.points.PointItem
import app.points.PointSettingDataSource
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.SetGaugeDisplaySettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingPointInfoResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import kotlinx.android.synthetic.main.fragment_my_epos_point.*

/**
 * ポイントをみる・つかうのフラグメント。
 */
class VelroVikPointFragment : BaseFragment() {

    companion object Factory {
        /**
         * 表示後にボーナスへの道までスクロールするかを指定して生成します。
         */
        fun newInstance(scrollDrameTo: Boolean): VelroVikPointFragment =
            VelroVikPointFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onViewCreated, or the scroll request is
                    // lost and the flag stays false.
                    putBoolean("KEY_SCROLL_TO_WAY_TO_BONUS", scrollDrameTo)
                }
            }
    }
    
    // Holds only until the first successful load has scrolled, then is cleared so later reloads,
    // such as after the web view closes, keep the current position.
    private var scrollDrameTo = false
    // Lazy so requireContext runs only when viewModel is first read, which happens from
    // onViewCreated while the fragment is attached; reading it before attach would throw.
    private val viewModelLazy = lazy {
        PointGaugeRepository(LocalRepository(requireContext()), EposRepository())
    }
    
    /**
     * 画面内の操作後は画面表示の計測を行わないためのフラグ
     */
    private var actionPending = false
    
    /**
     * 顧客区分
     */
    private var custDivision = ""
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, scrollDrameTo keeps its default of false.
        arguments?.let { bundle ->
            scrollDrameTo = bundle.getBoolean("KEY_SCROLL_TO_WAY_TO_BONUS")
        }
        
        viewModel.fetchGaugeDisplayChecked().observeOnUiThread()
            .subscribe { isShown -> setActivityFlag(isShown) }

        // The adapter must be set before loadPointInfo, because the response handler redraws
        // through rv_point.adapter and scrolls rv_point.
        setupRecyclerView()
        setupBackButton()

        loadPointInfo()
    }

    override fun refreshOnResume() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(jp.co.minetro.epossupportapp.R.layout.fragment_my_epos_point, container, false)
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    private fun loadPointInfo() {
        // The success branch runs only while the view exists, since rv_point is touched and the
        // response may arrive after the view is destroyed.
        viewModel.fetchSettingPointInfo().observeOnUiThread()
            .subscribe(
                { res -> if (view != null) handlePointInfoResponse(res) },
                { throwable -> showLoadError(throwable) }
            )
    }

    private val viewModel: PointSettingDataSource by viewModelLazy

    private fun handlePointInfoResponse(res: SettingPointInfoResponse) {
        if (res.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_VELROVIK_ViewAndUsePoints",
                "epos_lifeapp_VELROVIK_ポイントをみる・つかう"
            )
            // When pointInvInfo or its division is null, custDivision becomes an empty string.
            custDivision = res.pointInvInfo?.pointInvCustDiv.orEmpty()
            bindPointInfo(res)
            // Scrolling comes after the redraw so the index found matches the freshly cached
            // items.
            if (scrollDrameTo) {
                rv_point.scrollToPosition(findWayDrameToPosition())
                scrollDrameTo = false
            }
        } else {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_VELROVIK_ViewAndUsePoints",
                "epos_lifeapp_VELROVIK_ポイントをみる・つかう"
            )
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(res.detailCode, res.errorMessage) {
                    // Runs as the callback of showErrorDialog, so the one-button alert follows
                    // that dialog, and closing it leaves the screen through the container.
                    baseActivity.showErrorAlertOneButton(
                        message = res.errorMessage,
                        titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                    ) { (parentFragment as? VelroVikContainerFragment)?.popChildFragment() }
                }
            }
        }
    }

    // Returns the index of the first item whose layout resource is 5, or 0 (the top) when there is
    // none; for layouts [1, 2, 5, 5] it returns 2.
    private fun findWayDrameToPosition(): Int {
        // 表示種別5の項目がボーナスへの道
        val target = viewModel.getPointItems().firstOrNull { it.getLayoutResource() == 5 }
        return if (target != null) viewModel.getPointItems().indexOf(target) else 0
    }

    private fun showLoadError(throwable: Throwable) {
        // Every failure is tracked, but only an ApiException gets an alert; other errors leave the
        // screen as it is.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_VELROVIK_ViewAndUsePoints",
            "epos_lifeapp_VELROVIK_ポイントをみる・つかう"
        )
        (throwable as? ApiException)?.let {
            // The alert title is hidden when the activity reports the code as a no-network error.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            ) { (parentFragment as? VelroVikContainerFragment)?.popChildFragment() }
        }
    }

    private fun setupRecyclerView() {
        rv_point.layoutManager = LinearLayoutManager(context)
        rv_point.adapter = PointAdapter(viewModel.getPointItems()).apply {
            // Each in-list action sets actionPending, which stops onBackStateChanged from sending
            // a screen view.
            onPositionClick = { position ->
                actionPending = true
                showMessage(viewModel.getPointTitle(position))
            }
            onCurrentPointAction = { isChecked ->
                actionPending = true
                viewModel.setGaugeDisplayed(isChecked)
            }
            onSettingToggle = ::handleEventGaugeSettingSwitch
            onHelpClick = {
                actionPending = true
                showMessage(viewModel.getCardName())
            }
        }
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        rv_point.itemAnimator = null
    }

    private fun bindPointInfo(res: SettingPointInfoResponse) {
        viewModel.cacheSettingPointInfo(res)
        // The adapter was given viewModel.getPointItems(), so the whole list is redrawn after the cache
        // update.
        rv_point.adapter?.notifyDataSetChanged()
    }

    private fun showMessage(title: String) {
        val container = parentFragment as? VelroVikContainerFragment
        // Closing the web view reloads point info, so changes made there show up in the list.
        container?.showWebView(title, false) {
            loadPointInfo()
        }
    }

    // The row is updated before the request is sent. For a switch reporting true, the item's
    // isChecked becomes false and the server is sent false.
    private fun handleEventGaugeSettingSwitch(position: Int, isChecked: Boolean) {
        updateItemLoading(position, isChecked)
        viewModel.updateGaugeDisplaySetting(!isChecked).observeOnUiThread()
            .subscribe(
                { res -> handleGaugeSettingResult(res, position, isChecked) },
                { throwable -> showGaugeSettingError(throwable, position, isChecked) }
            )
    }

    private fun handleGaugeSettingResult(
        res: SetGaugeDisplaySettingResponse,
        position: Int,
        isChecked: Boolean
    ) {
        // On a non-success code the row is passed the opposite flag, which reverses the change
        // made before the request; the alert only closes.
        if (res.resultCode != ApiResultStatus.SUCCESS.code) {
            updateItemLoading(position, !isChecked)
            (activity as? BaseActivity)?.showErrorDialog(res.detailCode, res.errorMessage) {
                showErrorAlertOneButton(
                    message = res.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun showGaugeSettingError(throwable: Throwable, position: Int, isChecked: Boolean) {
        // A transport or API error reverses the row the same way; errors that are not an
        // ApiException only revert, with no alert.
        updateItemLoading(position, !isChecked)
        (throwable as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    // Sets the item's isChecked to the negation of isLoading, then redraws just that row; rows
    // that are not a GaugeDisplaySetting are only redrawn. Passing true gives isChecked false.
    private fun updateItemLoading(position: Int, isLoading: Boolean) {
        (viewModel.getPointItems()[position] as? PointItem.GaugeDisplaySetting)?.isChecked = !isLoading
        rv_point.adapter?.notifyItemChanged(position)
    }

    private fun setupBackButton() {
        imgBack.onClickWithAvoidRapidAction {
            (parentFragment as? VelroVikContainerFragment)?.popChildFragment()
        }
    }
    
    // A screen view is sent only when the back stack has settled and no action from this screen
    // has set actionPending.
    override fun onBackStateChanged(isTransacting: Boolean) {
        if (!isTransacting) {
            if (!actionPending) {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_VELROVIK_ViewAndUsePoints",
                    "epos_lifeapp_VELROVIK_ポイントをみる・つかう"
                )
            }
        }
    }
}
