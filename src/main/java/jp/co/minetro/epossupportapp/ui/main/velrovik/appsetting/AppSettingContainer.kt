/*
 * Hosts the app-setting flow in its own child fragment manager: on view creation it reads the
 * opened-from-home argument, registers a back-stack listener and places the settings screen in the
 * container. Callers then push the identity and notification-setting screens on top, with a slide
 * animation, through addWelroVioIdentity and addNotificationSetting. After each child back-stack
 * change the listener tells MainActivity whether to show the card, based on the fragment that is
 * now current. The listener is removed in onDestroyView, so it lives only as long as the view.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.epospayindentity.WelroVioIdentityFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

class AppSettingContainer : BaseContainerFragment() {

    /**
     * Stays true when the argument is missing; set from the arguments in onViewCreated.
     */
    var openedFromHome: Boolean = true
    /**
     * Kept so onDestroyView removes the same instance that was added.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_setting_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one written in newInstance.
        openedFromHome = arguments?.getBoolean("KEY_IS_OPEN_FROM_HOME") ?: true
        // Registered before the settings screen is placed, so it is already listening for the
        // first back-stack change.
        registerBackStackListener()
        addAppSettingFragment()
    }

    override fun onDestroyView() {
        // The child manager outlives the view, so a recreated view would otherwise register a
        // second listener.
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun getContainerId(): Int = R.id.frAppSettingContainer

    @get:ColorRes
    override val backgroundColorRes: Int
        get() = R.color.colorVelroVik

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    private fun addAppSettingFragment() {
        // The settings screen is created with a null argument.
        val appSettingFragment = AppSettingFragment.newInstance(null)
        replaceChildFragment(
            getContainerId(),
            appSettingFragment,
            AppSettingFragment::class.java.name
        )
    }

    /**
     * Here we setup the card visible/invisible,
     * keep this card visible or invisible after the back stack changes.
     */
    private fun registerBackStackListener() {
        // Runs on every change of the child back stack, for pushes and pops alike.
        val listener = FragmentManager.OnBackStackChangedListener {
            val fragment = getCurrentFragment()
            // WelroVioIdentityFragment leaves the card as it was. The settings, notification and
            // web view screens hide the card, and any other fragment shows it.
            if (fragment !is WelroVioIdentityFragment) {
                (activity as? MainActivity)?.setCardVisible(fragment !is AppSettingFragment && fragment !is NotificationSettingFragment && fragment !is EPOSWebViewFragment)
            }
        }
        backStackListener = listener
        childFragmentManager.addOnBackStackChangedListener(listener)
    }


    fun addWelroVioIdentity(sourceFragment: Fragment, identifiableFieldKey: String?) {
        val welroVioIdentityFragment = WelroVioIdentityFragment.newInstance(identifiableFieldKey)
        // Links the identity screen to sourceFragment under request code 1111 through the fragment
        // target mechanism.
        welroVioIdentityFragment.setTargetFragment(sourceFragment, 1111)
        addChildFragment(
            getContainerId(),
            welroVioIdentityFragment,
            WelroVioIdentityFragment::class.java.name
        ) {
            // The slide-in and slide-out animations apply to this add transaction.
            animSlideInRightSlideOutRight()
        }
    }

    fun addNotificationSetting(
        identifiableFieldKey: String?,
        notificationSetting: String?,
        identifiableFieldValue: String?,
        totpKey: String?
    ) {
        // The four values are passed to NotificationSettingFragment.newInstance unchanged and may
        // each be null.
        addChildFragment(
            getContainerId(),
            NotificationSettingFragment.newInstance(
                identifiableFieldKey, notificationSetting, identifiableFieldValue, totpKey
            ),
            "javaClass"
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    companion object {
        /**
         * Stores the flag under the key onViewCreated reads; because it sits in the arguments
         * bundle, it is kept when the framework recreates the fragment.
         */
        fun newInstance(openedFromHome: Boolean): AppSettingContainer {
            val args = Bundle()
            args.putBoolean("KEY_IS_OPEN_FROM_HOME", openedFromHome)
            val fragment = AppSettingContainer()
            fragment.arguments = args
            return fragment
        }
    }
}
