package jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.setting.LoginSettingSource
import app.setting.SettingSource
import app.setting.list.AppSettingAdapter
import app.setting.list.AppSettingEventType
import app.setting.list.AppSettingItem
import app.setting.list.CornerType
import app.setting.list.IconType
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity

/**
 * アプリ設定画面: the app name and version, and the way to the notification settings.
 */
class AppSettingFragment : BaseFragment() {

    private val localRepository by lazy { LocalRepository(requireContext()) }
    private val source: SettingSource by lazy { LoginSettingSource(LoginRepository(), localRepository) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_overuse_prevention, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items = listOf(
            AppSettingItem(appName = source.getAppName() ?: ""),
            AppSettingItem(
                AppSettingEventType.NOTIFICATION, R.string.appSettingNotificationTitle, iconType = IconType.IMAGE,
                iconRes = R.drawable.ic_right_green, cornerType = CornerType.ALL, marginTopRes = R.dimen.appSettingItemMarginTop8
            )
        )
        view.findViewById<RecyclerView>(R.id.list).adapter = AppSettingAdapter(items).also {
            it.onItemClick = { eventType -> if (eventType == AppSettingEventType.NOTIFICATION) openNotificationSetting() }
        }
        view.findViewById<ImageView>(R.id.imgBack).disableMultipleClick { closeSettings() }
        // A deep link to the notification settings opens them over this screen.
        if (arguments?.getString(KEY_SCREEN_ID) == NativeScreenType.NOTIFICATION_SETTING.value) openNotificationSetting()
    }

    /** Hands the stored notification flags ("1" on) to the notification settings screen. */
    private fun openNotificationSetting() {
        fun flag(on: Boolean) = if (on) "1" else "0"
        (parentFragment as? AppSettingContainer)?.addNotificationSetting(
            flag(localRepository.isRealtimeUseNotificationAllowed()),
            flag(localRepository.isMeyasuNotificationAllowed),
            flag(localRepository.isOtokuInformationNotificationAllowed),
            flag(localRepository.isMaruiInformationNotificationAllowed)
        )
    }

    /** Leaves the settings: back to the home screen, its tab updated when they were opened from it. */
    fun closeSettings() {
        (activity as? MainActivity)?.returnToHome(true, (parentFragment as? AppSettingContainer)?.openedFromHome ?: true, false)
    }

    override fun getNavigationType(): NavigationType = NavigationType.APP_SETTING

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        private const val KEY_SCREEN_ID = "KEY_SCREEN_ID"

        fun newInstance(screenId: String?) = AppSettingFragment().apply {
            arguments = Bundle().apply { putString(KEY_SCREEN_ID, screenId) }
        }
    }
}
