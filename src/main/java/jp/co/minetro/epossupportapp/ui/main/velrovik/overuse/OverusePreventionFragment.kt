/*
 * Shows a list of overuse-prevention switches and links inside a VelroVikContainerFragment, and
 * keeps each switch in step with the server. Two string flags from the arguments set the alert
 * state in OveruseDataSource, whose item list backs OveruseAdapter. A toggle is applied to its
 * item at once. It is then either undone from a notification-permission dialog or sent through
 * syncDeviceInfo, which undoes it when the call errors or reports FAILURE. Link taps open a web
 * view through the parent fragment or a MainActivity transition, and returning from that
 * transition sends one screen-view tracking call.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.overuse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.extension.areNotificationEnable
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showTurnOnNotificationPermissionDialog
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import velrovik.EventType
import velrovik.VelroVikRepositoryImpl
import velrovik.OveruseAdapter
import velrovik.OveruseDataSource

class OverusePreventionFragment : BaseFragment() {

    companion object {
        /**
         * Stores both flags as strings under fixed keys; setupContent reads them back and treats
         * only "1" as on.
         */
        fun newInstance(meyasuFlag: String?, realtimeFlag: String?): OverusePreventionFragment {
            val fragment = OverusePreventionFragment()
            val bundle = Bundle().apply {
                putString("KEY_REALTIME_USE_NOTIF_FLAG", realtimeFlag)
                putString("KEY_MEYASU_NOTIFI_FLAG", meyasuFlag)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built on first access, which needs an attached context; that first access happens in
     * setupContent, called from onViewCreated.
     */
    private val viewModel : OveruseDataSource by lazy {
        val localRepository = LocalRepository(requireContext())
        val appRepository = AppRepository()
        VelroVikRepositoryImpl(localRepository, appRepository)
    }
    private val adapter : OveruseAdapter by lazy {
        // The adapter gets the list from getOveruseItems when it is created; the handlers below
        // change items through the same getter, by adapter position.
        OveruseAdapter(viewModel.getOveruseItems()).also { adapter ->
            adapter.onSwitchChanged = { position, newValue, eventType ->
                handleOnItemSwitch(position, newValue, eventType)
            }
            adapter.onEventClick = { eventType ->
                handleOpenWebView(eventType)
            }
        }
    }
    /**
     * Set when leaving through the MainActivity transition; cleared once refreshOnResume has sent
     * its single tracking call.
     */
    private var needsTracking = false         //for tracking when back from child fragment
    /**
     * Holds the dispose action for the switch-alert subscription created in setupContent, so
     * onDestroyView can end it.
     */
    private var disposeSwitchAlert: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_overuse_prevention, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
        setupBackButton()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    override fun refreshOnResume() {
        //子画面からバックしてきた場合、ScreenTrackingする
        if (needsTracking) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_VELROVIK_OverusePrevention",
                "epos_lifeapp_VELROVIK_\u4f7f\u3044\u3059\u304e\u9632\u6b62"
            )
            needsTracking = false
        }
    }

    /**
     * Sends the screen-view call on every back-state change, whatever the value of visible.
     */
    override fun onBackStateChanged(visible: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_VELROVIK_OverusePrevention",
            "epos_lifeapp_VELROVIK_\u4f7f\u3044\u3059\u304e\u9632\u6b62")
    }

    override fun onDestroyView() {
        // Ending the subscription here stops setActivityFlag from running after the view is gone;
        // clearing the field keeps the same action from being invoked again.
        disposeSwitchAlert?.invoke()
        disposeSwitchAlert = null
        super.onDestroyView()
    }

    private fun setupBackButton() {
        val imgBack = requireView().findViewById<ImageView>(R.id.imgBack)
        imgBack.disableMultipleClick {
            // If the parent is not a VelroVikContainerFragment, the click does nothing.
            val velroVikFragment = parentFragment as? VelroVikContainerFragment
            velroVikFragment?.let {
                it.popChildFragment()
            }
        }
    }

    private fun setupContent() {
        // The observer is attached before setAlertState runs, and each value it receives goes to
        // setActivityFlag on the UI thread.
        val switchAlertSubscription = viewModel.observeSwitchAlert().observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        disposeSwitchAlert = { switchAlertSubscription.dispose() }
        // A missing or null argument falls back to "0", so a null realtimeFlag gives false and "1"
        // gives true.
        val realtimeUseNotifFlag = arguments?.getString("KEY_REALTIME_USE_NOTIF_FLAG", "0") == "1"
        val meyasuNotifiFlag = arguments?.getString("KEY_MEYASU_NOTIFI_FLAG", "0") == "1"
        viewModel.setAlertState(realtimeUseNotifFlag, meyasuNotifiFlag)

        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        // Setting the cache size to the item count keeps every row's view cached instead of
        // rebinding it on scroll.
        requireView().findViewById<RecyclerView>(R.id.list).setItemViewCacheSize(adapter.itemCount)
        val animator : SimpleItemAnimator = requireView().findViewById<RecyclerView>(R.id.list).itemAnimator as SimpleItemAnimator
        // Turning off change animations stops a row from cross-fading on each notifyItemChanged
        // after a toggle.
        animator.supportsChangeAnimations = false
    }

    private fun handleOnItemSwitch(position: Int, newValue: Boolean, eventType: EventType) {
        // The switch is applied first; later steps undo it by writing !newValue back at the same
        // position.
        viewModel.getOveruseItems()[position].isChecked = newValue
        adapter.notifyItemChanged(position)

        // Only switching on checks notification permission. For example, if row 2 is switched on
        // while notifications are disabled, it becomes true, the dialog opens, and either button
        // sets it back to false with no sync call. Switching off always syncs.
        if (newValue && !areNotificationEnable()) {
            showTurnOnNotificationPermissionDialog(
                onUpperButtonClicked = {
                    viewModel.getOveruseItems()[position].isChecked = !newValue
                    adapter.notifyItemChanged(position)
                },
                onBelowButtonClick = {
                    viewModel.getOveruseItems()[position].isChecked = !newValue
                    adapter.notifyItemChanged(position)
                })
        } else {
            syncDeviceInfo(position, eventType, newValue)
        }
    }

    private fun handleOpenWebView(eventType: EventType) {

        if (eventType == EventType.TARGET_ALERT_SETTING) {
            // MainActivityの画面遷移コールバックを経由して遷移させる
            (activity as? MainActivity)?.onTransition?.invoke(
                TransitionMenuType.USER_GUIDE,
                MenuContainer.USER_HISTORY.value,
                NativeScreenType.MEYASU_001.value,
                ""
            )

            // Set even when the activity is not a MainActivity, so the next refreshOnResume still
            // tracks.
            needsTracking = true

        } else {
            // Without a VelroVikContainerFragment parent, nothing opens.
            val velroVikFragment = parentFragment as? VelroVikContainerFragment ?: return
            // Open web page
            val title : String = when (eventType) {
                // A null message or title becomes an empty title; events other than these two open
                // with "".
                EventType.CARD_USAGE -> viewModel.getAlertMessage() ?: ""
                EventType.TARGET_ALERT -> viewModel.getAlertTitle() ?: ""
                else -> ""
            }
            velroVikFragment.openWebView(title)
        }
    }

    private fun syncDeviceInfo(position: Int, eventType: EventType, newValue: Boolean) {
        // Success and error both finish on the UI thread; a FAILURE result code and a thrown error
        // both undo the switch.
        viewModel.syncDeviceInfo(newValue, eventType)
            .observeOnUiThread()
            .subscribe(
            {
                revertOnFailure(it, position, newValue)
            },
            {
                showSyncError(it, position, newValue)
            })
    }

    private fun showSyncError(error: Throwable, position: Int, newValue: Boolean) {
        if (error is ApiException) {
            // Only an ApiException shows an alert, and its last argument is false when the
            // activity is not a BaseActivity. Other throwables undo the switch without an alert.
            showErrorAlertOneButton(null, error.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false)
        }
        viewModel.getOveruseItems()[position].isChecked = !newValue
        adapter.notifyItemChanged(position)
    }

    private fun revertOnFailure(it: SyncDeviceInfoResponse, position: Int, newValue: Boolean) {
        // Any result code other than FAILURE keeps the new switch value.
        if (it.resultCode == ApiResultStatus.FAILURE.code) {
            viewModel.getOveruseItems()[position].isChecked = !newValue
            adapter.notifyItemChanged(position)
        }
    }
}
