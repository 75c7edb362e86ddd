package jp.co.minetro.epossupportapp.ui.main

import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import app.keyboard.MainTabItemView

class MainActivity : BaseActivity() {

    private var lastPosition = 0

    private var pendingFlagsCallback: (Boolean, Boolean) -> Unit = { _, _ -> }

    private var pendingFlagCallback: (Boolean) -> Unit = { }

    private var pendingAction: () -> Unit = { }

    // Remembers the index of an open item of a native or footerless web view type.
    private fun recordOpenItemIndex(item: MenuItem, index: Int) {
        val isItemClickable =
            item.status != MenuItemStatus.CLOSE.en &&
                    item.status != MenuItemStatus.MAINTENANCE.en &&
                    item.status != MenuItemStatus.LIMITED.en
        val isItemOpen = item.status == MenuItemStatus.OPEN.en
        val isNativeOrWebView =
            item.type == MenuItemType.NATIVE.value ||
                    item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value ||
                    item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
        // Both flags are plain vals, so the non-short-circuit `and` changes nothing.
        if (isItemClickable and isItemOpen) {
            if (isNativeOrWebView) {
                // Items that are not open keep the previous lastPosition.
                lastPosition = index
            }
        }
    }

    private fun addMenuTab(item: MenuItem, index: Int) {
        val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val state = getMenuState()
        val itemView =
            MainTabItemView(this).apply {
                bind(item, state.menuDisplaySetting())
                // Edit clicks skip the tab highlight update; normal clicks update the highlight
                // before selecting.
                eventEditClick = { onMenuSelected(index) }
                eventClick = {
                    updateTabSelection(index)
                    onMenuSelected(index)
                }
            }
        tab.setCustomView(itemView)
        // The tag keeps the menu index so a tab maps back to its item.
        tab.setTag(index)
        findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
    }

    private fun updateTabSelection(index: Int) {
        // A negative index means no tab should look selected.
        if (index < 0) {
            clearTabSelection()
            return
        }
        val currentFragment = getCurrentDynamicFragment()
        val currentPage = currentFragment?.indexOfCurrentMenu(getMenuState().footerMenus())
        // When the shown fragment reports a different page than the tapped index, the highlight
        // follows the fragment's page, not the tap; with no page reported, every tab is cleared.
        if (currentPage == null || currentPage != index) {
            if (currentPage != null) {
                for (position in 0 until getMenuState().footerMenus().size) {
                    val itemView =
                        findViewById<TabLayout>(R.id.tabLayout)
                            .getTabAt(position)?.customView as? MainTabItemView
                    val isSelected = position == currentPage
                    itemView?.setTabSelected(isSelected)
                }
            } else {
                clearTabSelection()
            }
        } else {
            for (position in 0 until getMenuState().footerMenus().size) {
                val itemView =
                    findViewById<TabLayout>(R.id.tabLayout)
                        .getTabAt(position)?.customView as? MainTabItemView
                val isSelected = position == index
                itemView?.setTabSelected(isSelected)
            }
        }
    }

    private fun handleMenuClick(
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isReload: Boolean
    ) {
        val menuId = when (eventMenu) {
            MenuEventType.HEADER -> getMenuState().headerMenus()[index].id
            MenuEventType.MORE_MENU -> getMenuState().moreMenus()[index].id
            // These two types fall back to an empty id, so only header, more and footer menus can
            // stop at the null check below.
            MenuEventType.USER_GUIDE, MenuEventType.OTHER -> getMenuState().otherMenus()[index].id ?: ""
            MenuEventType.FOOTER -> getMenuState().footerMenus()[index].id
        }
        if (menuId == null) return
        val open = getMenuState().checkMenuOpen(
            menuId, if (eventOpen == MenuEventType.USER_GUIDE) eventOpen
            else eventMenu
        )
        // This menu opens only after the asynchronous agreement check; the open state is computed
        // first and handed to either outcome.
        if (menuId == MenuContainer.EPOS_PAY.value) {
            getMenuState().confirmWelroVioAgreement()
                .observeOnUiThread()
                .subscribe({ response ->
                    onAgreementConfirmed(open, index, eventMenu, eventOpen, isReload, response)
                }, { e ->
                    onAgreementError(eventOpen, e)
                })
        } else {
            dispatchMenuClick(open, index, eventMenu, eventOpen, isReload)
        }
    }

}
