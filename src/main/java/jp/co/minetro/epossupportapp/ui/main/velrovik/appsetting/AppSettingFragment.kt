/*
 * Builds the app settings list from stored settings and permission state, and rebuilds it after
 * every accepted change and every permission result. Row taps and switch changes go to two
 * handlers, which act on the event type. Every server call goes through request: it shows
 * progress, turns the response into a (result code, detail code, message) triple, and runs its
 * success block only on the SUCCESS code. The login method, biometric flag and auto-login division
 * are stored only after the server accepts them. welroVioAuthConfig is filled when the
 * authentication setting is fetched and replaced by the identity screen's result. Logout clears
 * the session, posts on RxBus and restarts at a login activity.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.userguide.UserGuideRepositoryImpl
import app.setting.LoginSettingSource
import app.setting.SettingSource
import app.setting.list.AppSettingAdapter
import app.setting.list.AppSettingEventType
import app.setting.list.AppSettingItem
import app.setting.list.CornerType
import app.setting.list.IconType
import app.util.PermissionChecker
import io.reactivex.Single
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse
import jp.co.minetro.epossupportapp.extension.authenticateBiometric
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.isDeviceSupportFingerPrint
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.relogin.ReLoginActivity
import settings.SettingsRepositoryImpl

/**
 * アプリ設定画面: the app name and version, the notification settings, calendar sync, the login method
 * (ID/password or auto login) and biometric login, the code payment identity check, and logout.
 */
class AppSettingFragment : BaseFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val localRepository by lazy { LocalRepository(requireContext()) }
    /**
     * One instance serves source, updateLoginMethod and the logout session.
     */
    private val loginRepository = LoginRepository()
    /**
     * Used here only for the app name in the first row.
     */
    private val source: SettingSource by lazy { LoginSettingSource(loginRepository, localRepository) }

    /** The member's code payment identity setting (welrovio_get_authentication), or the one last chosen on its screen (request code 1111). */
    private var welroVioAuthConfig: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_app_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are built before the deep-link check, so the list is already in place under the
        // notification settings.
        showItems()
        view.findViewById<ImageView>(R.id.imgBack).disableMultipleClick { closeSettings() }
        // A deep link to the notification settings opens them over this screen.
        if (arguments?.getString(KEY_SCREEN_ID) == NativeScreenType.NOTIFICATION_SETTING.value) openNotificationSetting()
    }

    /**
     * Either of these two divisions counts as auto login. Any other stored value counts as
     * ID/password.
     */
    private fun isAutoLogin() = localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value ||
        localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value

    /** Builds the rows from the stored settings; called again after each change. */
    private fun showItems() {
        // Read once, so the ID/password row and the auto row are always checked in opposite ways.
        val isAuto = isAutoLogin()
        // listOfNotNull drops the biometric row on devices without the hardware. The handlers key
        // on the event type that is passed back, not on position, so the shift in rows changes
        // nothing they rely on.
        val items = listOfNotNull(
            AppSettingItem(appName = source.getAppName() ?: ""),
            AppSettingItem(
                AppSettingEventType.NOTIFICATION, R.string.appSettingNotificationTitle, iconType = IconType.IMAGE,
                iconRes = R.drawable.ic_right_green, cornerType = CornerType.TOP, marginTopRes = R.dimen.appSettingItemMarginTop8
            ),
            AppSettingItem(
                AppSettingEventType.CALENDAR, R.string.appSettingCalendarTitle, iconType = IconType.SWITCH,
                cornerType = CornerType.BOTTOM, isChecked = PermissionChecker.hasPermission(requireContext(), REQUEST_CALENDAR)
            ),
            AppSettingItem(titleRes = R.string.appSettingLoginMethodTitle, marginTopRes = R.dimen.appSettingItemMarginTop32),
            AppSettingItem(
                AppSettingEventType.LOGIN_M_IDPW, R.string.appSettingLoginIdPwTitle, iconType = IconType.IMAGE,
                iconRes = R.drawable.ic_right_green, cornerType = CornerType.TOP, isChecked = !isAuto
            ),
            AppSettingItem(
                AppSettingEventType.LOGIN_M_AUTO, R.string.appSettingLoginAutoTitle, iconType = IconType.IMAGE,
                iconRes = R.drawable.ic_right_green, cornerType = CornerType.BOTTOM, isChecked = isAuto
            ),
            // Biometric login is offered only on a device with the hardware.
            if (requireContext().isDeviceSupportFingerPrint()) AppSettingItem(
                AppSettingEventType.BIOMETRIC, R.string.appSettingBiometricTitle, descriptionRes = R.string.appSettingBiometricNote,
                iconType = IconType.SWITCH, cornerType = CornerType.ALL, isChecked = localRepository.isUsingBiometricAuthenticate(),
                marginTopRes = R.dimen.appSettingItemMarginTop8
            ) else null,
            AppSettingItem(
                AppSettingEventType.EPOS_PAY, R.string.appSettingWelroVioTitle, R.string.appSettingWelroVioExplain,
                iconRes = R.drawable.ic_right_green, cornerType = CornerType.ALL, marginTopRes = R.dimen.appSettingItemMarginTop32
            ),
            AppSettingItem(AppSettingEventType.LOGOUT, R.string.useGuideLineLogout, marginTopRes = R.dimen.appSettingItemMarginTop32)
        )
        // A new adapter replaces the old one on each rebuild, and both callbacks are bound again.
        // If the view is gone, nothing is shown.
        view?.findViewById<RecyclerView>(R.id.list)?.adapter = AppSettingAdapter(items).also {
            it.onItemClick = { eventType -> onItemClick(eventType) }
            it.onSwitchChanged = { _, isOn, eventType -> onSwitchChanged(isOn, eventType) }
        }
    }

    private fun onItemClick(eventType: AppSettingEventType) {
        // Read up front, so switching the login method sends the current biometric choice
        // unchanged.
        val touchId = localRepository.isUsingBiometricAuthenticate()
        when (eventType) {
            AppSettingEventType.NOTIFICATION -> openNotificationSetting()
            // Tapping the method that is already selected sends nothing. For example, with auto
            // login on, tapping ID/password sends updateLoginMethod(false, touchId).
            AppSettingEventType.LOGIN_M_IDPW -> if (isAutoLogin()) updateLoginMethod(false, touchId)
            AppSettingEventType.LOGIN_M_AUTO -> if (!isAutoLogin()) updateLoginMethod(true, touchId)
            // doOnSuccess stores the config before the result code is checked, so a refused
            // response can still replace it. The identity screen opens only on SUCCESS, with the
            // config that was stored, which may be null.
            AppSettingEventType.EPOS_PAY -> request(SettingsRepositoryImpl(localRepository, EposRepository()).getAuthentication()
                .doOnSuccess { welroVioAuthConfig = it.authenticationConfig }.map { Triple(it.resultCode, it.detailCode, it.errorMessage) }) {
                (parentFragment as? AppSettingContainer)?.addWelroVioIdentity(this, welroVioAuthConfig)
            }
            AppSettingEventType.LOGOUT -> requestLogout()
            else -> {}
        }
    }

    private fun onSwitchChanged(isOn: Boolean, eventType: AppSettingEventType) {
        when (eventType) {
            // Turning the switch on asks for the permission through the activity, with app details
            // as the other route. Turning it off always opens app details.
            AppSettingEventType.CALENDAR ->
                // Granting is asked here; a refused or granted permission is changed in the system's settings.
                if (isOn) (activity as? BaseActivity)?.requestPermissionsSafely(REQUEST_CALENDAR, { requestPermissions(it, REQUEST_CALENDAR) }, { openAppDetails() })
                else openAppDetails()
            // Turning biometric login on asks for the finger first, as the login will.
            AppSettingEventType.BIOMETRIC -> if (!isOn) updateLoginMethod(isAutoLogin(), false) else {
                // The server is told only after the biometric check succeeds, and the current
                // auto-login choice is kept. Turning the switch off sends the change at once.
                authenticateBiometric(title = getString(R.string.biometricSettingDialogTitle))
                    .onAuthenticSucceeded = { updateLoginMethod(isAutoLogin(), true) }
            }
            else -> {}
        }
    }

    /** Sends the login method (auto login or ID/password, biometric on or off) and stores it once accepted. */
    private fun updateLoginMethod(isAuto: Boolean, touchId: Boolean) {
        // For example, isAuto = true with touchId = false sends AUTO_LOGIN and NOT_USE_TOUCH_ID.
        val loginWay = if (isAuto) LoginType.AUTO_LOGIN.type else LoginType.LOGIN_ID.type
        val touchIdFlag = if (touchId) LoginType.USE_TOUCH_ID.type else LoginType.NOT_USE_TOUCH_ID.type
        // A session id in the response is saved before the result code is checked.
        request(loginRepository.updateLoginMethod(localRepository.getDeviceUUID(), localRepository.getLoginInfo().sessionId.orEmpty(), loginWay, touchIdFlag)
            .doOnSuccess { response -> response.sessionId?.let { localRepository.saveSessionId(it) } }
            .map { Triple(it.resultCode, it.detailCode, it.errorMessage) }) {
            // Auto login is stored as AUTO_LOGIN_FROM_NEXT_TIME, which isAutoLogin accepts along
            // with AUTO_LOGIN_THIS_TIME_SUCCESS.
            localRepository.setAutoLoginDivision(if (isAuto) AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value else AutoLoginDivision.NONE_AUTO_LOGIN.value)
            localRepository.setUsingBiometricAuthenticate(touchId)
            // The rebuild reads the values just stored, so the checks and switches follow what the
            // server accepted.
            showItems()
        }
    }

    /** Logs out on the server, clears the session and opens the login (the re-login while auto or biometric login is set). */
    private fun requestLogout() {
        // The domain list from resources is passed in with the repositories.
        val session = UserGuideRepositoryImpl(localRepository, loginRepository, resources.getStringArray(R.array.eposNetUrlDomain))
        request(session.requestLogout(localRepository.getDeviceUUID(), localRepository.getLoginInfo().sessionId.orEmpty()).map { Triple(it.resultCode, it.detailCode, it.errorMessage) }) {
            // Read before session.logout(), so the choice of login screen comes from the settings
            // as they stood at logout.
            val quickLogin = isAutoLogin() || localRepository.isUsingBiometricAuthenticate()
            session.logout()
            // Posts a bare object on RxBus as a signal, with no data in it.
            RxBus.behavior(Any())
            // The login screen is started before finishAffinity closes this task's activities.
            startActivityForResult(Intent(requireContext(), if (quickLogin) ReLoginActivity::class.java else LoginActivity::class.java), 9463, null)
            activity?.finishAffinity()
        }
    }

    /** Runs a settings request (result code, detail code, message) with the progress shown; a refusal shows its alert. */
    private fun request(single: Single<Triple<String?, String?, String?>>, onSuccess: () -> Unit) {
        (activity as? BaseActivity)?.showProgress(true)
        // doFinally hides the progress on success, on error and on disposal. addDisposable ties
        // the call to the fragment. An error that is not an ApiException only hides the progress.
        addDisposable(single.observeOnUiThread().doFinally { (activity as? BaseActivity)?.showProgress(false) }.subscribe({ (code, detailCode, message) ->
            if (code == ApiResultStatus.SUCCESS.code) onSuccess()
            else (activity as? BaseActivity)?.showErrorDialog(detailCode, message) { showErrorAlertOneButton(message = message) }
        }, { error ->
            (error as? ApiException)?.let { showErrorAlertOneButton(null, it.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false) }
        }))
    }

    /**
     * Opens the system's details page for this app's package, where the user changes permissions
     * by hand.
     */
    private fun openAppDetails() =
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))

    /**
     * Runs for any request code. The calendar switch is rebuilt from the permission's current
     * state.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        showItems()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 is handled. A result with no Intent sets the stored config to
        // null.
        if (requestCode == 1111) welroVioAuthConfig = data?.getStringExtra("key_authentication_config")
    }

    /** Reads the member's notification flags (setting_info), as the notice tab's button does, and opens the notification settings with them. */
    private fun openNotificationSetting() {
        // Filled by doOnSuccess, then read in the success block, which runs after it on the same
        // response.
        var info: SettingInfoResponse? = null
        request(EposRepository().getSettingInfo(localRepository.getDeviceUUID(), localRepository.getLoginInfo().sessionId.orEmpty())
            .doOnSuccess { info = it }.map { Triple(it.resultCode, it.detailCode, it.errorMessage) }) {
            (parentFragment as? AppSettingContainer)?.addNotificationSetting(
                info?.realtimeUseNotifFlg, info?.meyasuNotifFlg, info?.maruiOtokuNotifFlg, info?.maruiNewsNotifFlg
            )
        }
    }

    /** Leaves the settings: back to the home screen, its tab updated when they were opened from it. */
    fun closeSettings() {
        (activity as? MainActivity)?.returnToHome(true, (parentFragment as? AppSettingContainer)?.openedFromHome ?: true, false)
    }

    /**
     * APP_SETTING tells the base class which navigation bar this screen asks for.
     */
    override fun getNavigationType(): NavigationType = NavigationType.APP_SETTING

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        private const val KEY_SCREEN_ID = "KEY_SCREEN_ID"
        /** PermissionChecker's code for the calendar permission. */
        private const val REQUEST_CALENDAR = 1234

        /**
         * A null screenId stores null, and no deep link opens.
         */
        fun newInstance(screenId: String?) = AppSettingFragment().apply {
            arguments = Bundle().apply { putString(KEY_SCREEN_ID, screenId) }
        }
    }
}
