/*
 * Hosts the PriteRix screens inside the main activity. When the view is created, it places the top
 * fragment in a child container, fills the shared menu header from MainActivity's menu items and
 * badges, and wires the header's taps. Menu taps are forwarded to MainActivity's page selection,
 * and the logo opens DebugActivity with a scene transition. A pop fallback re-runs the header
 * update. Each call into the host goes through a safe cast to MainActivity, so under any other
 * activity those calls do nothing.
 */
package jp.co.minetro.epossupportapp.ui.priterix

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.after.top.PriteRixTopFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.debug.DebugActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.widget.MenuHeaderView

class PriteRixContainerFragment : BaseContainerFragment() {

    override fun getNavigationType(): NavigationType {
            return NavigationType.NONE
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_digital_card_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is filled before its listeners are attached, and both look it up by
        // ViewIds.menuHeader in this fragment's inflated view.
        showTopFragment()
        updateHeader()
        setupHeaderListeners()
    }

    private fun showTopFragment() {
        val priteRixTopFragment = PriteRixTopFragment.create()
        // The top fragment goes into frHeaderContainer, which is not the container that
        // getContainerId reports.
        replaceChildFragment(R.id.frHeaderContainer, priteRixTopFragment, "javaClass")
    }

    private fun setupHeaderListeners() {
        view?.findViewById<MenuHeaderView>(ViewIds.menuHeader)
            ?.eventMenuHeaderClick = { menuPos ->
                (activity as? MainActivity)?.onPageSelected?.invoke(menuPos)
            }
        view?.findViewById<MenuHeaderView>(ViewIds.menuHeader)
            ?.eventEposHeaderClick = {
                //  ロゴタップイベント
                val actOption = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                val intent = Intent(requireContext(), DebugActivity::class.java)
                startActivityForResult(intent, 9463, actOption)
            }
        (activity as? MainActivity)?.setOnPopFallback { updateHeader() }
    }

    private fun updateHeader() {
        (activity as? MainActivity)?.let { mainActivity ->
            view?.findViewById<MenuHeaderView>(ViewIds.menuHeader)
                ?.updateMenu(mainActivity.menuItems, mainActivity.badgeMenus)
        }
    }

    /**
     * Resume causes no refresh here. The header only updates on view creation and through the pop
     * fallback.
     */
    override fun refreshOnResume() = Unit

    override fun getContainerId(): Int {
        return R.id.frFullScreenContainer
    }

    /**
     * Hides the card while this container's current fragment is a NotificationSettingFragment and
     * shows it otherwise. This does nothing outside MainActivity.
     */
    fun updateNotificationMenu() {
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.setCardVisible(getCurrentFragment() !is NotificationSettingFragment)
        }
    }

    /**
     * Asks MainActivity to open the MY_EPOS credit card screen, with an empty string as the last
     * argument. A null onTransition or another host makes this a no-op.
     */
    fun openVelroVikCreditCard() {
        (activity as? MainActivity)?.onTransition?.invoke(
            TransitionMenuType.OTHER,
            MenuContainer.MY_EPOS.value,
            NativeScreenType.MY_EPOS_CREDIT_CARD.value,
            ""
        )
    }

    companion object {

        fun newInstance(): PriteRixContainerFragment {
            return PriteRixContainerFragment()
        }
    }
}
