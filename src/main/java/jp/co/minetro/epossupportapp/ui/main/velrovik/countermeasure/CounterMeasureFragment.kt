/*
 * Shows the security switches and links from a CounterMeasureModel, held through the
 * VelroVikRepository type. onViewCreated passes the three argument flags to updateSettings before
 * the list gets its adapter. A switch change is applied to the model and the row at once. It is
 * reverted if OS notifications are off, if the sync returns FAILURE, or if the call fails. Link
 * rows pick a URL from the model's category and hand it to the container's openUrl, and the back
 * button pops one child.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.countermeasure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.countermeasure.CounterMeasureAdapter
import app.countermeasure.CounterMeasureEventType
import app.countermeasure.CounterMeasureModel
import app.countermeasure.VelroVikRepository
import app.velrovik.VelroVikMenu
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.areNotificationEnable
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showTurnOnNotificationPermissionDialog
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment

/**
 * セキュリティ対策画面: the card usage notification switch and the security services' links.
 * Arguments carry the three flags as strings; only "1" is on.
 */
class CounterMeasureFragment : BaseFragment() {

    /**
     * Lazy because LocalRepository needs a context, which is only there once the fragment is
     * attached.
     */
    private val viewModel: VelroVikRepository by lazy {
        CounterMeasureModel(LocalRepository(requireContext()), AppRepository())
    }

    /**
     * Wraps the same items list that setChecked changes, so notifyItemChanged redraws a row from
     * the model. It is first created when the list is given it, after updateSettings has run.
     */
    private val adapter: CounterMeasureAdapter by lazy {
        CounterMeasureAdapter(viewModel.items).also {
            it.onToggle = { index, checked, eventType -> onSwitched(index, checked, eventType) }
            it.onItemClick = { eventType -> onItemClicked(eventType) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_overuse_prevention, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value registeredFlow emits goes to setActivityFlag.
        viewModel.registeredFlow.observeOnUiThread().subscribe { setActivityFlag(it) }
        // Missing arguments arrive as null.
        viewModel.updateSettings(
            arguments?.getString(KEY_REALTIME_USE_NOTIF_FLG),
            arguments?.getString(KEY_OVERSEA_USE_STOP_REGIST_FLG),
            arguments?.getString(KEY_VIRTUAL_CARD_REGIST_FLG)
        )
        // Change animations are turned off right after this, so notifyItemChanged redraws a row in
        // place without a fade.
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.adapter = adapter
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        view.findViewById<ImageView>(R.id.imgBack).disableMultipleClick {
            (parentFragment as? VelroVikContainerFragment)?.popChildFragment()
        }
    }

    private fun onSwitched(index: Int, checked: Boolean, eventType: CounterMeasureEventType) {
        // The switch is updated first and reverted later if needed, so the row shows the new state
        // while the request runs.
        setChecked(index, checked)
        // As on the overuse screen: switching on with OS notifications off only asks for them.
        if (checked && !areNotificationEnable()) {
            // Both dialog outcomes revert the switch, and no sync is sent in either case.
            showTurnOnNotificationPermissionDialog({ setChecked(index, !checked) }, { setChecked(index, !checked) })
            return
        }
        // Only the FAILURE code reverts the switch. Any other result code keeps the new state.
        viewModel.syncDeviceInfo(checked, eventType).observeOnUiThread().subscribe({
            if (it.resultCode == ApiResultStatus.FAILURE.code) setChecked(index, !checked)
        }, {
            (it as? ApiException)?.let { error ->
                showErrorAlertOneButton(null, error.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false)
            }
            // Any error reverts the switch. Only an ApiException also shows an alert, with the
            // title hidden for a no-network code.
            setChecked(index, !checked)
        })
    }

    /**
     * index must be a valid position in viewModel.items, because it is used to index the list
     * directly.
     */
    private fun setChecked(index: Int, checked: Boolean) {
        viewModel.items[index].isChecked = checked
        adapter.notifyItemChanged(index)
    }

    private fun onItemClicked(eventType: CounterMeasureEventType) {
        // A null category, or a null link in it, makes the method return without opening anything.
        val category = viewModel.velroVikCategory
        val url = when (eventType) {
            CounterMeasureEventType.CARD_USAGE -> category?.settingUseNews
            CounterMeasureEventType.OVERSEAS_USE ->
                if (viewModel.isLoaded) category?.overseaUseStop else category?.unregisteredOverseaUseStop
            CounterMeasureEventType.EPOS_VIRTUAL_CARD ->
                if (viewModel.isEnabled) category?.loginForVirtualCard else category?.unRegisterVirtual
            // A new VelroVikMenu is built on each tap, so isNotificationCustomer is read fresh
            // from local storage.
            CounterMeasureEventType.PERSONAL_MESSAGE_CONFIRM ->
                if (VelroVikMenu(LocalRepository(requireContext())).isNotificationCustomer) category?.eposLoginNotice
                else category?.unregisteredEposLoginNotice
            // NONE gives null, and the elvis return stops before openUrl.
            CounterMeasureEventType.NONE -> null
        } ?: return
        (parentFragment as? VelroVikContainerFragment)?.openUrl(url.readValue)
    }

    /**
     * ARROW_LEFT tells the base class to show the navigation type with a left arrow.
     */
    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        private const val KEY_REALTIME_USE_NOTIF_FLG = "KEY_REALTIME_USE_NOTIF_FLG"
        private const val KEY_OVERSEA_USE_STOP_REGIST_FLG = "KEY_OVERSEA_USE_STOP_REGIST_FLG"
        private const val KEY_VIRTUAL_CARD_REGIST_FLG = "KEY_VIRTUAL_CARD_REGIST_FLG"

        /**
         * Each flag is stored as given, including null, and read back as the same string in
         * onViewCreated.
         */
        fun newInstance(realtimeUseNotifFlg: String?, overSeaUseStopRegistFlg: String?, virtualCardRegistFlg: String?) =
            CounterMeasureFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_REALTIME_USE_NOTIF_FLG, realtimeUseNotifFlg)
                    putString(KEY_OVERSEA_USE_STOP_REGIST_FLG, overSeaUseStopRegistFlg)
                    putString(KEY_VIRTUAL_CARD_REGIST_FLG, virtualCardRegistFlg)
                }
            }
    }
}
