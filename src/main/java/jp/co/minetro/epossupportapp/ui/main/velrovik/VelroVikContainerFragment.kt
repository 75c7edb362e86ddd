/*
 * Hosts a stack of child screens in frMenuContainer. onViewCreated first puts VelroVikFragment at
 * the root. It then pushes the points screen or starts the smartphone-payment flow, chosen by the
 * parent's menu item or by the screen title. Child screens call back into the public open methods:
 * push slides native screens in from the right, and showWebView slides web views up.
 * openSmartPhonePaymentLink fetches the member's authentication setting first and pushes the
 * payment screen only when that succeeds with a config. The background colour is read again on
 * each access and turns white while a web view is on top.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.countermeasure.CounterMeasureFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.epospayindentity.WelroVioIdentityFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.overuse.OverusePreventionFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.point.VelroVikPointFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.SmartPhonePaymentFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import settings.SettingsRepositoryImpl

/**
 * Velrovik tab container: VelroVikFragment (the tabs) at the root, the velrovik screens pushed on top.
 */
class VelroVikContainerFragment : BaseContainerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_menu_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root goes in first, so that each push below lands on top of the tabs and popToRoot
        // returns to them.
        replaceChildFragment(getContainerId(), VelroVikFragment.newInstance(), VelroVikFragment::class.java.name)
        // The points screen over the tabs: the bonus point setting asks for it (velrovik-006) scrolled to the
        // way to the bonus, the points link (velrovik-point) at the top; the smartphone-payment link opens
        // smartphone payment. Each request is used once.
        val menuItem = (parentFragment as? DynamicContainerFragment)?.getMenuItem()
        // The native-screen request is checked before the title, so the title branches run only
        // when it is absent or names another screen.
        if (menuItem?.nativeScreen == NativeScreenType.MY_EPOS_VIEW_POINT.value) {
            // Clearing it before the push means a later onViewCreated with the same menu item no
            // longer matches, and the points screen is not pushed twice.
            menuItem.nativeScreen = null
            push(VelroVikPointFragment.newInstance(true))
        } else if (getScreenTitle() == MenuHowToUse.MY_EPOS_POINT.value) {
            openInnerDeeplink("")
            push(VelroVikPointFragment.newInstance(false))
        } else if (getScreenTitle() == MenuHowToUse.MY_EPOS_SMART_PHONE_PAYMENT.value) {
            openInnerDeeplink("")
            openSmartPhonePaymentLink()
        } else if (getScreenTitle() == MenuHowToUse.MY_EPOS_BENEFITS.value) {
            // The member's services are the first tab's, which the tabs show.
            openInnerDeeplink("")
        }
    }

    /** The smartphone-payment link: as the "at times like these" tab, with the member's way of confirming. */
    private fun openSmartPhonePaymentLink() {
        // A new repository is built for each tap. It pairs the stored device and session data with
        // the remote API.
        val settings = SettingsRepositoryImpl(LocalRepository(requireContext()), EposRepository())
        // Each loading state the repository emits goes to setActivityFlag while the request runs.
        settings.getLoadingSubject().observeOnUiThread().subscribe { setActivityFlag(it) }
        // A success pushes the screen only when authenticationConfig is present. A success without
        // a config shows neither a screen nor an alert.
        settings.getAuthentication().observeOnUiThread().subscribe({ response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                response.authenticationConfig?.let { openSmartPhonePayment(it) }
            } else {
                (activity as? BaseActivity)?.let {
                    // showErrorDialog gets the detail code and message, plus a block that shows a
                    // one-button alert with the close title.
                    it.showErrorDialog(response.detailCode, response.errorMessage) {
                        it.showErrorAlertOneButton(message = response.errorMessage, titleButton = it.getString(R.string.errorAlertCloseTitle))
                    }
                }
            }
        }, { e ->
            (e as? ApiException)?.let {
                // Only an ApiException leads to an alert, and other errors are dropped. The alert
                // title is hidden when the activity reports the code as a no-network error. It
                // stays visible when the activity is not a BaseActivity.
                showErrorAlertOneButton(message = it.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false)
            }
        })
    }

    /**
     * The root replace, push and showWebView all use this one container id.
     */
    override fun getContainerId(): Int = R.id.frMenuContainer

    /**
     * Checked against whichever fragment is on top at the moment of the read, so a pushed web view
     * turns the background white.
     */
    override val backgroundColorRes: Int
        get() = if (getCurrentFragment() is EPOSWebViewFragment) R.color.colorWhite else R.color.colorVelroVik

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    /** The velrovik menu was selected again: back to the tabs. */
    fun onVelroVikMenuSelected() = popToRoot()

    /**
     * Pops one back-stack entry. The child screens' back buttons use it to close themselves.
     */
    fun popChildFragment() {
        childFragmentManager.popBackStack()
    }

    /**
     * Links opened this way always get the close icon.
     */
    fun openUrl(url: String?) = openDetail(url, true)

    /**
     * Passes an empty onClose block, so closing the web view triggers nothing here.
     */
    fun openDetail(readValue: String?, canClose: Boolean) = showWebView(readValue, canClose) {}

    /** Opens the link in a web view on this container; canClose picks the close or the back icon; onClose runs when it is closed. */
    fun showWebView(readValue: String?, canClose: Boolean, onClose: () -> Unit) = openWebViewForUrl(readValue) {
        // Only the enum's ordinal is passed to the web view, so it depends on the order of the
        // enum's entries.
        val icon = if (canClose) EWebViewToolbarIconClose.CLOSE else EWebViewToolbarIconClose.BACK
        // onClose is set before the fragment is added, so it is in place before the web view can
        // be closed.
        val webView = EPOSWebViewFragment.create(it, icon.ordinal).also { fragment -> fragment.onClose = onClose }
        // The web view slides up from the bottom, unlike the right-to-left slide that push uses.
        addChildFragment(getContainerId(), webView, EPOSWebViewFragment::class.java.name) {
            animSlideInUpSlideOutUp()
        }
    }

    /**
     * The three flags are passed on as the same strings, with no check here.
     */
    fun openCounterMeasure(realtimeUseNotifFlg: String?, overSeaUseStopRegistFlg: String?, virtualCardRegistFlg: String?) =
        push(CounterMeasureFragment.newInstance(realtimeUseNotifFlg, overSeaUseStopRegistFlg, virtualCardRegistFlg))

    fun openOverusePrevention(meyasuNotifFlg: String?, realtimeUseNotifFlg: String?) =
        push(OverusePreventionFragment.newInstance(meyasuNotifFlg, realtimeUseNotifFlg))

    /**
     * Called from openSmartPhonePaymentLink after a successful fetch, and open to other callers
     * that already hold a config.
     */
    fun openSmartPhonePayment(authenticationConfig: String) =
        push(SmartPhonePaymentFragment.newInstance(authenticationConfig))

    /** The chosen setting comes back to sourceFragment's onActivityResult with request code 1111. */
    fun openWelroVioIdentity(sourceFragment: Fragment, authenticationConfig: String?) =
        push(WelroVioIdentityFragment.newInstance(authenticationConfig).also { it.setTargetFragment(sourceFragment, 1111) })

    /**
     * The class name is the tag, so two pushed screens of the same class share one tag.
     */
    private fun push(fragment: BaseFragment) =
        addChildFragment(getContainerId(), fragment, fragment::class.java.name) { animSlideInRightSlideOutRight() }

    companion object {
        fun newInstance() = VelroVikContainerFragment()
    }
}
