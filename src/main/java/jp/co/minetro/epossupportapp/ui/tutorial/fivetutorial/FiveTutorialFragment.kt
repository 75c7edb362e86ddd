/*
 * Shows the notification step of the tutorial. When the user taps OK, it turns on all notification
 * settings, fetches a push token where Google Play services exist, and passes that token with the
 * stored account ID to the device sync repository. On Android 13 and later the tap first asks for
 * the POST_NOTIFICATIONS permission, and the launcher callback does the enabling only if the
 * permission is granted. On older versions the tap does the enabling directly. In both cases the
 * parent tutorial container is then asked to add the next step.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.fivetutorial

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import app.analytics.KarteTracker
import com.google.firebase.messaging.FirebaseMessaging
import devicesync.DeviceSyncRepository
import devicesync.DeviceSyncSource
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getStatusBarHeight
import jp.co.minetro.epossupportapp.extension.isGooglePlayServiceAvailable
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialContainerFragment
import kotlinx.android.synthetic.main.fragment_five_tutorial.*

class FiveTutorialFragment : BaseFragment() {

    /**
     * ViewModel
     */
    private val modelLazy: Lazy<DeviceSyncRepository> = lazy {
        // Built lazily because requireContext throws until the fragment is attached; the first
        // access is in onViewCreated or later.
        val loginRepository = LoginRepository()
        val localRepository = LocalRepository(requireContext())
        DeviceSyncRepository(
            loginRepository,
            localRepository
        )
    }

    private fun getViewModel(): DeviceSyncSource = modelLazy.value

    // Holds the dispose call for the current view's subscription. onDestroyView runs and clears
    // it, so a recreated view starts its own subscription and the old one no longer reaches a
    // destroyed view.
    private var disposeNotificationSubscription: (() -> Unit)? = null

    /* ---------------- ライフサイクル ---------------- */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val container = ctrNotification
            // Half the status bar height, so 48 px gives 24; falls back to 0 when no context is
            // attached. Only the top padding changes.
            val topPadding = context?.getStatusBarHeight()?.let { it / 2 } ?: 0
            container.setPadding(
                container.paddingLeft,
                topPadding,
                container.paddingRight,
                container.paddingBottom
            )
        }

        val notificationSubscription = getViewModel().getNotificationAllowedSubject()
            .observeOnUiThread()
            .subscribe { it ->
                setActivityFlag(it)
            }
        disposeNotificationSubscription = { notificationSubscription.dispose() }

        setDescriptions()
        setupOkButton()
    }

    override fun onDestroyView() {
        disposeNotificationSubscription?.invoke()
        disposeNotificationSubscription = null
        super.onDestroyView()
    }

    override fun getNavigationType() = NavigationType.NONE
    override fun refreshOnResume() {}
    override fun onBackStateChanged(isBackState: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.fragment_five_tutorial, container, false)

    /* ---------------- 画面初期化 ---------------- */
    private fun setDescriptions() {
        // Both texts switch on the same API 33 check that the OK button uses, so the wording and
        // the permission flow change together.
        tvFiveTutorialDescription.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.getString(R.string.fiveTutorialTvDescriptionOS13)
            } else {
                context?.getString(R.string.fiveTutorialTvDescription)
            }

        tvFiveTutorialNoticeDescription.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.getString(R.string.fiveTutorialTvNoticeDescriptionOS13)
            } else {
                context?.getString(R.string.fiveTutorialTvNoticeDescription)
            }
    }

    private fun setupOkButton() {
        tvOk.disableMultipleClick {
            // Android 13以降は通知権限が必要
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The outcome arrives in notificationPermissionLauncher, which enables
                // notifications and advances the tutorial; nothing else happens on this branch.
                notificationPermissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS

                )
            } else {
                // Android 12以下ではOS権限は不要
                getViewModel().enableAllNotifications()
                val isGooglePlayAvailable =
                    context?.isGooglePlayServiceAvailable() == true
                // Without Play services the token fetch is skipped and an empty token is
                // registered.
                if (isGooglePlayAvailable) requestPushToken() else registerPushToken()
                (parentFragment as? TutorialContainerFragment)?.addSevenTutorial()
            }
        }
    }

    // Registered in a property initializer so it exists before the fragment is created, as the
    // Activity Result API requires. If the permission is denied, nothing is enabled or registered,
    // but the tutorial still advances.
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            getViewModel().enableAllNotifications()
            val isGooglePlayAvailable =
                context?.isGooglePlayServiceAvailable() == true
            if (isGooglePlayAvailable) requestPushToken() else registerPushToken()
        }
        (parentFragment as? TutorialContainerFragment)?.addSevenTutorial()

    }

    private fun requestPushToken() {
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener {
                try {
                    // Task.getResult throws when the token fetch failed, so the catch registers an
                    // empty token instead. A null token also becomes empty.
                    registerPushToken(it.result ?: "")
                } catch (e: Exception) {
                    registerPushToken()
                }
            }
    }

    // An empty token means none could be obtained. The account ID falls back to empty when the
    // host is not a BaseActivity. The sync runs on the IO scheduler, and both its success and
    // error are ignored.
    private fun registerPushToken(pushToken: String = "") {
        KarteTracker.run {
            identifyUser(pushToken)
            setMaruiNotifFlags(
                "1",
                "1"
            )
        }
        getViewModel()
            .syncDeviceInfo(
                (activity as? BaseActivity)?.getStoredAccountId() ?: "",
                pushToken,
            )
            .observeOnIoThread()
            .subscribe({}, {})
    }

    /** 引数無しで生成できるようClassのインスンタンス化をするFactory */
    companion object Factory {
        /**
         * Returns a fragment built with the no-argument constructor; no arguments bundle is set.
         */
        fun create(): FiveTutorialFragment {
            return FiveTutorialFragment()
        }
    }
}
