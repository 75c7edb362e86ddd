package jp.co.minetro.epossupportapp.ui.base.dynamiccontainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.biometric.AuthSettingsStore
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.advantageous.OtokuContainerFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.basichome.BasicHomeContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.eposhouse.DorveLinContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.eposhousefixed.DorveLinFixedContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.eposhousevariable.DorveLinVariableContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.game.GameContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.login.LoginContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.meyasu.MeyasuContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.startup.StartupContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingContainer
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioContainerFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixContainerFragment

/**
 * One page of the main pager: it holds the footer slot's MenuItem and shows the container of the
 * menu that the slot opens (for the more-menu slot, the menu chosen from the sheet). A page stays
 * empty until MainActivity refreshes it; its child fragment manager keeps the container after that.
 */
class DynamicContainerFragment : BaseContainerFragment() {

    private var menuItem: MenuItem? = null

    /** Menu id of the container now shown; null while nothing is shown. */
    private var shownMenuId: String? = null

    /** The slot item is shared with the presenter, so changes to it are seen here. */
    fun setMenuItem(item: MenuItem) {
        menuItem = item
    }

    fun getMenuItem(): MenuItem? = menuItem

    fun getHomeItem(): MenuItem? = menuItem

    val currentMenuItem: MenuItem?
        get() = menuItem

    /** The menu shown: the slot's own id, or the chosen child for the more-menu slot. */
    fun getMenuId(): String? = menuItem?.let {
        if (it.id == MenuContainer.MORE_MENU.value) it.childMenuItem?.id else it.id
    }

    /** Index of this page's slot in the footer list, or null when it is not there. */
    fun getFooterIndex(menuItems: List<MenuItem>): Int? =
        menuItems.indexOfFirst { it.id != null && it.id == menuItem?.id }.takeIf { it >= 0 }

    override fun getCurrentFragment(): BaseFragment? =
        childFragmentManager.findFragmentById(getContainerId()) as? BaseFragment

    /**
     * Shows a new container when the menu changed or a screen was requested on the slot item;
     * otherwise the shown one stays as it is. A container not laid out yet was made for the request (the tap's tab
     * selection refreshes the page again), so the screen opens once.
     */
    fun refresh() {
        if (view == null) return
        val menuId = getMenuId() ?: return
        if (menuId == shownMenuId && (menuItem?.nativeScreen == null || getCurrentFragment()?.view?.isLaidOut == false)) return
        val container = createContainer(menuId) ?: return
        shownMenuId = menuId
        replaceChildFragment(getContainerId(), container)
    }

    /** isShown: the page is already on screen, so a kept container goes back to its root. */
    fun setActive(isShown: Boolean) {
        val menuId = shownMenuId
        refresh()
        if (isShown && menuId == shownMenuId) (getCurrentFragment() as? BaseContainerFragment)?.popToRoot()
    }

    fun backToRoot() {
        (getCurrentFragment() as? BaseContainerFragment)?.popToRoot()
    }

    /**
     * Asks the member's digital card status (check_digital_card, stored on success), then picks the
     * screen from the stored check result: the service and auth tutorials first, then SMS, then the
     * legal document; 007 shows the card in this tab.
     */
    fun requestUrl(openIntent: (String) -> Unit) {
        val local = LocalRepository(requireContext())
        fun pick() {
            val data = local.getCheckPriteRixData()
            val screen = when {
                data.serviceTutorialFlag != true -> PriteRixScreenId.DIGITAL_CARD_001
                data.authTutorialFlag != true -> PriteRixScreenId.DIGITAL_CARD_008
                data.smsNecessityFlag == "1" -> PriteRixScreenId.DIGITAL_CARD_003
                data.legalDocDisplayFlag == "1" -> PriteRixScreenId.DIGITAL_CARD_005
                else -> PriteRixScreenId.DIGITAL_CARD_007
            }
            openIntent(screen.id)
        }
        addDisposable(AuthSettingsStore(local, EposRepository(), LoginRepository()).checkPriteRixStatus()
            .observeOnUiThread().subscribe({ pick() }, { pick() }))
    }

    private fun createContainer(menuId: String): BaseFragment? = when (menuId) {
        MenuContainer.HOME.value, MenuContainer.QUEST.value -> QuestContainerFragment.createInstance()
        MenuContainer.USER_HISTORY.value -> UserHistoryContainerFragment.newInstance()
        MenuContainer.LORLEVIO.value -> LorlevioContainerFragment.newInstance()
        MenuContainer.EPOS_PAY.value -> WelroVioContainerFragment.newInstance()
        MenuContainer.BORROW_RETURN.value -> BorrowReturnContainerFragment.newInstance()
        MenuContainer.OTOKU.value -> OtokuContainerFragment.newInstance()
        MenuContainer.GAME.value -> GameContainerFragment.newInstance()
        MenuContainer.NOTICE_INFO.value -> NoticeInfoContainerFragment.create(true)
        MenuContainer.USER_GUIDE.value -> UserGuideContainerFragment.create(true)
        MenuContainer.SETTING.value, MenuContainer.APP_SETTING.value -> AppSettingContainer.newInstance(true)
        MenuContainer.MY_EPOS.value -> VelroVikContainerFragment.newInstance()
        MenuContainer.INVOICE.value -> InvoiceContainerFragment.newInstance()
        MenuContainer.LOGIN.value -> LoginContainerFragment.newInstance()
        MenuContainer.STARTUP.value -> StartupContainerFragment.create()
        MenuContainer.MEYASU.value -> MeyasuContainerFragment.create()
        MenuContainer.BASIC_HOME.value -> BasicHomeContainerFragment.newInstance()
        MenuContainer.DORVELIN.value -> DorveLinContainerFragment.newInstance()
        MenuContainer.DORVELIN_FIXED.value -> DorveLinFixedContainerFragment.newInstance()
        MenuContainer.DORVELIN_VARIABLE.value -> DorveLinVariableContainerFragment.newInstance()
        MenuContainer.AVOID_PINCH.value -> TalveTorContainerFragment.newInstance()
        MenuContainer.DIGITAL_CARD.value -> PriteRixContainerFragment.newInstance()
        else -> null
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_menu_container, container, false)
}
