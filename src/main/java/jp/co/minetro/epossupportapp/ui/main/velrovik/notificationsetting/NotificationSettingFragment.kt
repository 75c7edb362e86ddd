/*
 * Shows the notification setting screen. It reads four "1"-coded flags and an
 * opened-from-notice-info boolean from its arguments, hands them to the view model, and then binds
 * a RecyclerView adapter built from the view model's settingItems. When a switch is toggled, the
 * entry is updated at once. The fragment then either asks for OS notification permission or calls
 * syncDeviceInfo, and a refusal, a FAILURE result or an error sets the entry back. Info taps open
 * a web view in the parent container or start a MainActivity transition. Each change to an entry
 * is followed by notifyItemChanged so the row redraws.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.SimpleItemAnimator
import app.notification.EventType
import app.notification.NotificationSettingAdapter
import app.notification.NotificationSettingsRepository
import app.notification.VelroVikContract
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.areNotificationEnable
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showTurnOnNotificationPermissionDialog
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_notification_setting.*

/**
 * 通知設定画面
 */
class NotificationSettingFragment : BaseFragment() {

    // Lazy, so requireContext() is only called on first use, which happens in onViewCreated after
    // the fragment is attached.
    private val viewModel: VelroVikContract by lazy {
        NotificationSettingsRepository(
            LocalRepository(requireContext()),
            AppRepository()
        )
    }

    // First built in setupViews, after updateAlertSettings has already run on the view model.
    private val adapter: NotificationSettingAdapter by lazy {
        NotificationSettingAdapter(viewModel.settingItems).apply {
            onToggle = { position, isChecked, eventType -> onItemSwitched(position, isChecked, eventType) }
            onInfoClick = { onItemClicked(it) }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 各フラグは "1" の場合に有効
        val rtnf = arguments?.getString("REAL_TIME_USE_NOTIF_FLG_KEY") ?: ""
        // A missing or null argument becomes "", so only the exact string "1" gives true. Values
        // such as "0", "true" or null give false.
        val realTimeUseNotifFlg = rtnf == "1"
        val mnf = arguments?.getString("MEYASU_NOFIF_FLG_KEY") ?: ""
        val meyasuNoFigFlg = mnf == "1"
        val mof = arguments?.getString("MARUI_OTOKU_NOTIF_FLG") ?: ""
        val maruiOtokuNotifFlg = mof == "1"
        val mnwf = arguments?.getString("MARUI_NEWS_NOTIF_FLG") ?: ""
        val maruiNewsNotifFlg = mnwf == "1"

        // Must run before setupViews, because the adapter is first created there from
        // settingItems.
        viewModel.updateAlertSettings(
            realTimeUseNotifFlg,
            meyasuNoFigFlg,
            maruiOtokuNotifFlg,
            maruiNewsNotifFlg
        )

        // お知らせ情報から起動されたか否か
        viewModel.isSyncEnabled =
            arguments?.getBoolean("KEY_IS_OPEN_FROM_NOTICE_INFO", false) ?: false

        setupViews()
        setupBackButton()
    }

    private fun setupBackButton() {
        imgBack.disableMultipleClick {
            closeChildFragment()
        }
    }


    // Follows the same isSyncEnabled check that setupViews uses to pick the close or back icon.
    override fun getNavigationType(): NavigationType = if (viewModel.isSyncEnabled) {
            NavigationType.CLOSE
        } else {
            NavigationType.ARROW_LEFT
        }

    override fun onBackPressed() {
        closeChildFragment()
    }

    private fun setupViews() {
        // Every emission of alertChanges is passed to setActivityFlag.
        viewModel.alertChanges.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        rvNotificationSetting.setHasFixedSize(true)
        (rvNotificationSetting.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvNotificationSetting.adapter = adapter
        if (viewModel.isSyncEnabled) {
            imgBack.setImageResource(R.drawable.ic_close_black)
        } else {
            imgBack.setImageResource(R.drawable.ic_back_black)

        }
    }

    // Does nothing when the parent fragment is not a BaseContainerFragment.
    private fun closeChildFragment() {
        (parentFragment as? BaseContainerFragment)?.popChildFragment()
    }

    private fun onItemClicked(eventType: EventType) {
        // If category or its field is null, openWebView gets an empty string. Event types not
        // listed here are ignored.
        when(eventType) {
            EventType.CARD_USAGE -> {
                (parentFragment as? BaseContainerFragment)?.openWebView(viewModel.category?.settingUseNews?.readValue ?: "", true)
            }
            EventType.TARGET_ALERT -> {
                (parentFragment as? BaseContainerFragment)?.openWebView(viewModel.category?.settingIndicationAlert?.readValue ?: "", true)
            }
            EventType.TARGET_ALERT_SETTING -> {
                (activity as? MainActivity)?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.MEYASU_001.value, "")
            }
            else -> {}
        }
    }

    private fun onItemSwitched(index: Int, isChecked: Boolean, eventType: EventType) {
        // Updated before any check or network call. Every path below that fails writes back the
        // opposite value.
        viewModel.settingItems[index].isChecked = isChecked
        adapter.notifyItemChanged(index)

        // Only switching on needs permission; switching off always goes straight to updateSetting.
        // Both dialog callbacks revert the switch, so switching on while notifications are blocked
        // never reaches syncDeviceInfo from here.
        if (isChecked && !areNotificationEnable()) {
            showTurnOnNotificationPermissionDialog({
                viewModel.settingItems[index].isChecked = !isChecked
                adapter.notifyItemChanged(index)
            }, {
                viewModel.settingItems[index].isChecked = !isChecked
                adapter.notifyItemChanged(index)

            })
        } else {
            updateSetting(index, eventType, isChecked)
        }
    }

    private fun updateSetting(index: Int, eventType: EventType, newValue: Boolean) {
        // Success with resultCode equal to FAILURE's code reverts the switch. For example,
        // newValue true is set back to false. Any other result code keeps the new value.
        viewModel.syncDeviceInfo(newValue, eventType).observeOnUiThread().subscribe({
            if (it.resultCode == ApiResultStatus.FAILURE.code) {
                viewModel.settingItems[index].isChecked = !newValue
                adapter.notifyItemChanged(index)
            }
        }, {
            (it as? ApiException)?.let { error ->
                showErrorAlertOneButton(
                    message = error.errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
                )
            }
            // The revert runs for every error. The alert is shown only for ApiException, with the
            // title hidden when the activity reports the code as a no-network error.
            viewModel.settingItems[index].isChecked = !newValue
            adapter.notifyItemChanged(index)
        })
    }

    // Empty, so nothing is reloaded when the screen resumes.
    override fun refreshOnResume() {

    }

    override fun onBackStateChanged(isBackStack: Boolean) {
        // Sends the screen view on every back-state change; isBackStack is not read.
        KarteTracker.trackScreenViewNoIam("epos_lifeapp_VELROVIK_AppSettings-NotificationSettings","epos_lifeapp_VELROVIK_アプリ設定_通知設定")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_notification_setting, container, false)

    companion object FACTORY {
        /**
         * 各通知フラグ（"1" で有効）と起動元の情報を引数に設定してインスタンスを生成する
         */
        fun newInstance(realTimeUseNotifFlg: String?,meyasuNoFigFlg: String?,maruiOtokuNotifFlg: String?,maruiNewsNotifFlg: String?,isOpenFromNoticeInfo: Boolean=false): NotificationSettingFragment {
            // Null flags are stored as null and later read back as "", which means off.
            // isOpenFromNoticeInfo defaults to false.
            return NotificationSettingFragment().also {
                val bundle = Bundle()
                bundle.putString("REAL_TIME_USE_NOTIF_FLG_KEY", realTimeUseNotifFlg)
                bundle.putString("MEYASU_NOFIF_FLG_KEY", meyasuNoFigFlg)
                bundle.putString("MARUI_OTOKU_NOTIF_FLG", maruiOtokuNotifFlg)
                bundle.putString("MARUI_NEWS_NOTIF_FLG", maruiNewsNotifFlg)
                bundle.putBoolean("KEY_IS_OPEN_FROM_NOTICE_INFO", isOpenFromNoticeInfo)
                it.arguments = bundle
            }
        }

    }
}
