/*
 * Keeps the home screen's menus in memory (five footer slots, four header slots, the more-menu
 * list and the master list) and turns user actions on them into state changes and server calls.
 * Slot contents are copied in with setMenuItem, so the slot lists keep their MenuItem objects and
 * only their fields change; savedMenuItems holds a snapshot that setMenuItems either refreshes or
 * copies back. Each change is announced on a PublishSubject (refresh, index, updated, loading,
 * failure, menu event, edit mode) for the screen to redraw. Network calls go through
 * EposRepository and return Single values for the caller to subscribe to; their hooks write
 * results back through LocalRepository or drop the transition left pending by setTransition.
 * dispose completes the subjects, after which further emissions are dropped.
 */
package app.home.menu

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.BadgeMenuInfo
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.CoverPageData
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.FooterMenuInfo
import jp.co.minetro.epossupportapp.data.model.HomeDeepLinkData
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CoverPageReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetUserMenuStatusResponse
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment

class HomeMenuPresenter(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : HomeMenuContract {

    /**
     * Pending target screen set by setTransition. dispatchMenuEvent copies it onto one slot for
     * OTHER and USER_GUIDE events and then clears it; every failure path and reset clear it too.
     */
    private var nativeScreen: String? = null
    /**
     * Pending together with nativeScreen; its value becomes the receiving slot's transitionBack.
     */
    private var transitionMenuType: TransitionMenuType? = null
    /**
     * Set only by openDeepLink from the cover page info, and returned by getCoverPageData.
     */
    private var notifyDiv: String? = null
    override var containerFragment: BaseContainerFragment? = null
    /**
     * Footer slot index the screen opens. Non-footer menu events move it to the more-menu slot,
     * and failures put it back to 0.
     */
    override var selectedPosition: Int = 0
    private val editModeSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Any assignment, even of the same value, emits on editModeSubject, so observers of
     * editModeChanges see every change.
     */
    override var isEditMode: Boolean = false
        set(value) {
            field = value
            editModeSubject.onNext(value)
        }
    override val menuEventSubject: PublishSubject<Pair<String, Int>> = PublishSubject.create()
    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    override val refreshSubject: PublishSubject<Boolean> = PublishSubject.create()
    override val failureSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Read once here. saveFooterMenu reads the repository's startup data afresh rather than this
     * copy.
     */
    private var commonStartupData: CommonStartupData? = localRepository.commonStartupData
    /**
     * Snapshot of the five footer slots, written and copied back by setMenuItems.
     */
    private val savedMenuItems: MutableList<MenuItem> = mutableListOf<MenuItem>().apply {
        repeat(5) { add(MenuItem()) }
    }

    /**
     * Five footer slots. Index i holds the menu whose sortOrder is i + 1, and an empty slot has a
     * null id.
     */
    override val menuItems: MutableList<MenuItem> = mutableListOf<MenuItem>().apply {
        repeat(5) { add(MenuItem()) }
    }

    /**
     * Stored footer menu, read only by init to fill the slots.
     */
    private val footerMenuItems: MutableList<MenuItem> = localRepository.commonInfo.footerMenuList?.toMutableList() ?: mutableListOf()
    override val moreMenuItems: MutableList<MenuItem> = localRepository.commonInfo.moreMenuList?.toMutableList() ?: mutableListOf()
    /**
     * Master list of every menu; the OTHER and USER_GUIDE events index into it by position.
     */
    override val masterMenuItems: MutableList<MenuItem> = commonStartupData?.menuMaster?.menuList?.toMutableList() ?: mutableListOf()
    /**
     * Four header slots, filled by sort order from the stored header list.
     */
    override val headerMenuItems: MutableList<MenuItem> = mutableListOf<MenuItem>().apply {
        repeat(4) { add(MenuItem()) }
    }

    /**
     * Sends an INFO log record whose debug text carries the first cover page URL. With no cover
     * pages, Kotlin's string template writes the null as text, so the text starts with URL:null.
     */
    override fun postHomeLog(): Single<PostLogRecordResponse> {
        return eposRepository.postLogRecord(
            "home-031",
            "",
            "",
            ApiErrorLogLevel.INFO.value,
            buildDebugInfo()
        )
    }

    private fun buildDebugInfo(): String {
        val url = getCoverPageUrl2(0)
        val scrambledCustomerNum = localRepository.loginInfo.scrambledCustomerNum
        val uuid = localRepository.deviceUUID
        return "URL:$url,scrambled_cust_num:$scrambledCustomerNum,UUID:$uuid"
    }

    /**
     * Puts item into the first empty slot and numbers it by position, so an item landing in slot 2
     * gets sortOrder "3", and sets the source item to INACTIVE. With no empty slot, nothing
     * changes and nothing is emitted.
     */
    override fun addMenuItem(item: MenuItem) {
        menuItems.forEachIndexed { index, element ->
            if (element.id == null) {
                element.setMenuItem(item)
                element.state = MenuItemState.CAN_EDIT
                item.state = MenuItemState.INACTIVE
                element.sortOrder = (index + 1).toString()
                // With false, only the full-footer check and the refresh emission run;
                // indexSubject then names the filled slot.
                updateMenuStates(false)
                indexSubject.onNext(index)
                return
            }
        }
    }

    // Fill the footer slots from the stored footer menu by sort order
    init {
        // Runs after the fields above it but before those declared further down (coverPageUrls,
        // indexSubject, updatedSubject, badgeMenus, coverPageInfos), which are still null here, so
        // this block must not touch them. A slot whose number matches no stored sortOrder stays
        // empty, and a non-numeric sortOrder matches nothing.
        menuItems.forEachIndexed { index, item ->
            val footerItem = footerMenuItems.find { it.sortOrder?.toIntOrNull() == index + 1 }
            if (footerItem != null) {
                item.setMenuItem(footerItem)
            }
        }
        // The first snapshot equals the initial footer, so copying it back before any edit
        // restores this layout.
        copyMenuItems(menuItems, savedMenuItems)
        applyHeaderMenuOrder()
    }

    /**
     * isChanged is true only when resetMenuItem removes an item from the more menu. Every path
     * ends with a refresh emission.
     */
    private fun updateMenuStates(isChanged: Boolean) {
        // True when every slot is filled (no null id); every more-menu item is then set to
        // INACTIVE.
        if (isAllMenuIdsEmpty()) {
            moreMenuItems.forEach { item ->
                if (item.state != MenuItemState.INACTIVE) {
                    item.state = MenuItemState.INACTIVE
                }
            }
        }

        // Every more-menu state is re-derived first, then those already in a slot turn INACTIVE.
        // The reverse order would re-enable items shown in the footer. Because this pass runs
        // after the full-footer pass, it also overrides that pass.
        if (isChanged) {
            moreMenuItems.forEach { applyMenuState(it) }
            menuItems.forEach { menuItem ->
                moreMenuItems.find { it.id == menuItem.id }?.apply {
                    state = MenuItemState.INACTIVE
                }
            }
        }

        refreshSubject.onNext(true)
    }

    /**
     * Outside edit mode, STATIC items get INACTIVE_CAN_CLICK. In edit mode, a fixed item
     * (placeNotChangeFlag) is INACTIVE, and every other item, STATIC ones included, is ACTIVE.
     */
    private fun applyMenuState(item: MenuItem) {
        item.apply {
            if (type == MenuItemType.STATIC.value && !isEditMode) {
                state = MenuItemState.INACTIVE_CAN_CLICK
            } else if (isEditMode && placeNotChangeFlag == true) {
                state = MenuItemState.INACTIVE
            } else {
                state = MenuItemState.ACTIVE
            }
        }
    }

    /**
     * Header slot i takes the stored entry with sortOrder i + 1. Slots with no match keep their
     * previous contents, and a null stored list changes nothing.
     */
    private fun applyHeaderMenuOrder() {
        val headerMenuList = localRepository.commonInfo.headerMenuList ?: return
        headerMenuItems.forEachIndexed { index, item ->
            headerMenuList.find { it.sortOrder?.toIntOrNull() == index + 1 }?.let { item.setMenuItem(it) }
        }
    }

    /**
     * Copies the display, badge, date and child fields of a master entry onto a stored list entry.
     * id, sortOrder, type and state are left as they were. Returns dest.
     */
    private fun copyMenuFields(dest: MenuItem, source: MenuItem) = dest.apply {
        activeUrl = source.activeUrl
        headerUrl = source.headerUrl
        inactiveUrl = source.inactiveUrl
        currentBarUrl = source.currentBarUrl
        badgeId = source.badgeId
        badgeStartDate = source.badgeStartDate
        createDate = source.createDate
        updateDate = source.updateDate
        childMenuItem = source.childMenuItem
    }

    /**
     * Copies index by index. target must be at least as long as source, which holds for the two
     * five-slot lists.
     */
    private fun copyMenuItems(source: List<MenuItem>, target: MutableList<MenuItem>) {
        source.forEachIndexed { index, item -> target[index].setMenuItem(item) }
    }

    override fun containsMenuId(menuId: String): Boolean {
        return menuItems.any { it.id == menuId }
    }

    /**
     * Null when position is outside the cover page list.
     */
    override fun getCoverPageUrl2(position: Int): String? {
        return coverPageUrls.getOrNull(position)
    }

    /**
     * When the id is not in the master list, falls back to the HOME position among the footer
     * slots, not the master list. That result is -1 when no slot holds HOME.
     */
    override fun indexOfMasterMenu(menuId: String): Int {
        val index = masterMenuItems.indexOfFirst { it.id == menuId }
        return if (index >= 0) index else indexOfMenuItem(MenuContainer.HOME.value)
    }

    /**
     * A null list changes nothing and saves nothing. Otherwise the list replaces the stored one,
     * and badge ids are copied by menu id onto the lists the event concerns. Entries without a
     * badge record keep their old badgeId.
     */
    private fun applyBadgeList(eventMenu: MenuEventType, newBadgeList: List<BadgeMenuInfo>?) {
        val commonInfo = localRepository.commonInfo
        if (newBadgeList != null) {
            commonInfo.badgeList = newBadgeList

            // FOOTER touches the stored footer and more lists plus both in-memory lists. MORE_MENU
            // skips the stored footer list. HEADER touches only header lists. Any other event
            // updates only the master list.
            when (eventMenu) {
                MenuEventType.FOOTER -> {
                    commonInfo.footerMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }
                    menuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                    moreMenuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                    commonInfo.moreMenuList?.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                }
                MenuEventType.MORE_MENU -> {
                    commonInfo.moreMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }
                    menuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                    moreMenuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                }
                MenuEventType.HEADER -> {
                    commonInfo.headerMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }
                    headerMenuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                }
                else -> {
                    masterMenuItems.forEach { item ->
                        newBadgeList.find { it.menuId == item.id }?.let { item.badgeId = it.badgeId }
                    }
                }
            }
            // Saved once, after every list of the chosen branch is updated.
            localRepository.saveCommonInfo(commonInfo)
        }
    }

    /**
     * Sends the occupied footer slots in slot order and shows loading for the request's lifetime.
     * On success only stored data is rebuilt; this presenter's own slot and menu lists are left as
     * they are.
     */
    override fun saveFooterMenu(): Single<MenuAcquisitionResponse> {
        val cardClass = getCardClassName()
        val footerMenuList = buildFooterMenuInfos()

        return eposRepository.setUserFooterMenu(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            localRepository.commonInfo.homeScreenInfo?.welrovioFlag ?: false,
            cardClass,
            footerMenuList,
            localRepository.commonInfo.homeScreenInfo?.pointInvestmentFlag ?: false,
            localRepository.lastLoggedInSuccessTime
        )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // The server's header, more and footer lists replace the stored ones. The loop
                    // below then fills their display fields from the master entry with the same
                    // id.
                    val commonInfo = localRepository.commonInfo
                    commonInfo.headerMenuList = response.headerMenuList
                    commonInfo.moreMenuList = response.moreMenuList
                    commonInfo.footerMenuList = response.footerMenuList
                    val commonStartupData = localRepository.commonStartupData

                    // Each master entry first takes its badge from the stored badge list, so the
                    // badgeId that copyMenuFields passes on is current. Footer and more entries
                    // also get a state from their type alone, ignoring edit mode.
                    commonStartupData.menuMaster?.menuList?.forEach { menu ->
                        commonInfo.badgeList?.find { it.menuId == menu.id }?.let {
                            menu.badgeId = it.badgeId
                        }
                        commonInfo.headerMenuList?.find { it.id == menu.id }?.let {
                            copyMenuFields(it, menu)
                        }
                        commonInfo.footerMenuList?.find { it.id == menu.id }?.let {
                            copyMenuFields(it, menu)
                            setItemStateByType(it)
                        }
                        commonInfo.moreMenuList?.find { it.id == menu.id }?.let {
                            copyMenuFields(it, menu)
                            setItemStateByType(it)
                        }
                    }

                    // Entries with no master match got no badge above. These passes give every
                    // entry that has a badge record that badge.
                    commonInfo.footerMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }
                    commonInfo.moreMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }
                    commonInfo.headerMenuList?.forEach { menuItem ->
                        commonInfo.badgeList?.find { it.menuId == menuItem.id }?.let {
                            menuItem.badgeId = it.badgeId
                        }
                    }

                    // Both merged objects are written back to the repository.
                    localRepository.saveCommonStartupData(commonStartupData)
                    localRepository.saveCommonInfo(commonInfo)
                }
            }
    }

    /**
     * Variant of applyMenuState that ignores edit mode: STATIC gives INACTIVE_CAN_CLICK, and any
     * other type gives ACTIVE.
     */
    private fun setItemStateByType(menuItem: MenuItem) {
        menuItem.apply {
            state = if (type == MenuItemType.STATIC.value) {
                MenuItemState.INACTIVE_CAN_CLICK
            } else {
                MenuItemState.ACTIVE
            }
        }
    }

    /**
     * Returns true when no slot has a null id, that is when the footer is full. With one empty
     * slot it returns false.
     */
    override fun isAllMenuIdsEmpty(): Boolean {
        return menuItems.none { it.id == null }
    }

    /**
     * -1 when no slot holds the id.
     */
    override fun indexOfMenuItem(menuId: String): Int {
        return menuItems.indexOfFirst { it.id == menuId }
    }

    /**
     * -1 when no slot holds the more-menu id.
     */
    override fun indexOfMoreMenu(): Int {
        return menuItems.indexOfFirst { it.id == MenuContainer.MORE_MENU.value }
    }

    /**
     * Points the more-menu slot at the chosen header, more-menu or master entry and applies any
     * pending transition. It always ends by emitting the event value and position. position must
     * be valid for the list the event uses, or indexing throws.
     */
    override fun dispatchMenuEvent(eventMenu: MenuEventType, position: Int) {
        // A menu chosen outside the footer shows on the more-menu slot's page, the page that
        // MainActivity opens at selectedPosition.
        if (eventMenu != MenuEventType.FOOTER) {
            // Example: slot ids [A, B, MORE, C, D] give 2; with no more-menu id, the fifth slot,
            // 4, is used.
            selectedPosition = menuItems.indexOfLast { it.id == MenuContainer.MORE_MENU.value }.takeIf { it >= 0 } ?: 4
        }
        when (eventMenu) {
            MenuEventType.HEADER -> {
                // Looks first for the MenuItemNativeType id. Only if that fails does it fall back
                // to the last slot with the MenuContainer id, then to slot 4.
                val moreMenuItem = menuItems.find { it.id == MenuItemNativeType.MORE_MENU.value }
                if (moreMenuItem != null) {
                    moreMenuItem.childMenuItem = headerMenuItems[position]
                } else {
                    // Last matching slot, or the fifth slot when none matches
                    val index = menuItems.indexOfLast { it.id == MenuContainer.MORE_MENU.value }.takeIf { it >= 0 } ?: 4
                    menuItems[index].childMenuItem = headerMenuItems[position]
                }
            }
            MenuEventType.MORE_MENU -> {
                val moreMenuItem = menuItems.find { it.id == MenuItemNativeType.MORE_MENU.value }
                val moreMenu = moreMenuItems[position]

                if (moreMenuItem != null) {
                    // Entries that open an external browser or app, and GAME, are not set as the
                    // child, so the slot keeps its previous child.
                    if (moreMenu.type != MenuItemType.EXTERNAL_BROWSER.value &&
                        moreMenu.type != MenuItemType.EXTERNAL_APP.value &&
                        moreMenu.id != MenuContainer.GAME.value
                    ) {
                        moreMenuItem.childMenuItem = moreMenu
                    }
                } else {
                    val index = menuItems.indexOfLast { it.id == MenuContainer.MORE_MENU.value }.takeIf { it >= 0 } ?: 4
                    if (moreMenu.type != MenuItemType.EXTERNAL_BROWSER.value &&
                        moreMenu.type != MenuItemType.EXTERNAL_APP.value &&
                        moreMenu.id != MenuContainer.GAME.value
                    ) {
                        menuItems[index].childMenuItem = moreMenu
                    }
                }
            }
            // When the master entry is itself in a slot, that slot only receives the pending
            // transition; its child is not changed.
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> {
                val menuItem = menuItems.find { it.id == masterMenuItems[position].id }
                if (menuItem != null) {
                    // The pending screen is used once. Both pending fields are cleared here, so a
                    // second dispatch without a new setTransition applies nothing.
                    nativeScreen?.let {
                        menuItem.nativeScreen = it
                        // transitionBack records the type passed to setTransition, read before
                        // that field is cleared.
                        menuItem.transitionBack = transitionMenuType?.value
                        transitionMenuType = null
                        nativeScreen = null
                        // Example: LORLEVIO dispatched as OTHER gets TransitionMenuType.OTHER only
                        // when its read flag is set; dispatched as USER_GUIDE it gets none.
                        if (isTransitionRequired(menuItem.id ?: "", eventMenu)) {
                            menuItem.transitionMenuType =
                                if (eventMenu == MenuEventType.OTHER) TransitionMenuType.OTHER else TransitionMenuType.USER_GUIDE
                        }
                    }
                } else {
                    // Otherwise the master entry becomes the child of the more-menu slot, found as
                    // in the HEADER case, and that slot receives the pending transition.
                    val moreMenuItem = menuItems.find { it.id == MenuItemNativeType.MORE_MENU.value }
                    if (moreMenuItem != null) {
                        val masterItem = masterMenuItems[position]
                        if (masterItem.type != MenuItemType.EXTERNAL_BROWSER.value &&
                            masterItem.type != MenuItemType.EXTERNAL_APP.value &&
                            masterItem.id != MenuContainer.GAME.value
                        ) {
                            moreMenuItem.childMenuItem = masterItem
                        }

                        nativeScreen?.let {
                            moreMenuItem.nativeScreen = it
                            moreMenuItem.transitionBack = transitionMenuType?.value
                            transitionMenuType = null
                            nativeScreen = null
                            if (isTransitionRequired(moreMenuItem.id ?: "", eventMenu)) {
                                moreMenuItem.transitionMenuType =
                                    if (eventMenu == MenuEventType.OTHER) TransitionMenuType.OTHER else TransitionMenuType.USER_GUIDE
                            }
                        }
                    } else {
                        val index = menuItems.indexOfLast { it.id == MenuContainer.MORE_MENU.value }.takeIf { it >= 0 } ?: 4
                        val masterItem = masterMenuItems[position]
                        if (masterItem.type != MenuItemType.EXTERNAL_BROWSER.value &&
                            masterItem.type != MenuItemType.EXTERNAL_APP.value &&
                            masterItem.id != MenuContainer.GAME.value
                        ) {
                            menuItems[index].childMenuItem = masterItem
                        }

                        nativeScreen?.let {
                            menuItems[index].nativeScreen = it
                            menuItems[index].transitionBack = transitionMenuType?.value
                            transitionMenuType = null
                            nativeScreen = null
                            if (isTransitionRequired(menuItems[index].id ?: "", eventMenu)) {
                                menuItems[index].transitionMenuType =
                                    if (eventMenu == MenuEventType.OTHER) TransitionMenuType.OTHER else TransitionMenuType.USER_GUIDE
                            }
                        }
                    }
                }
            }
            else -> {}
        }
        // Emitted for every event, including FOOTER and events with no branch above.
        menuEventSubject.onNext(Pair(eventMenu.value, position))
    }

    /**
     * Same steps as applyHeaderMenuOrder, for callers outside the presenter.
     */
    override fun applyHeaderSortOrder() {
        val headerMenuList = localRepository.commonInfo.headerMenuList ?: return
        headerMenuItems.forEachIndexed { index, item ->
            headerMenuList.find { it.sortOrder?.toIntOrNull() == index + 1 }?.let { item.setMenuItem(it) }
        }
    }

    override fun logout() {
        localRepository.setLogin(false)
    }

    /**
     * Read flag stored per menu id; isTransitionRequired uses it for LORLEVIO.
     */
    override fun isMenuRead(menu: String): Boolean {
        return localRepository.findReadFlagByMenuId(menu)
    }

    /**
     * From the user guide, LORLEVIO and EPOS_PAY never need a transition. From elsewhere, LORLEVIO
     * follows its read flag, and EPOS_PAY needs the finish flag to equal 1; a missing or
     * non-numeric flag counts as 0. Every other id returns true.
     */
    override fun isTransitionRequired(menuId: String, menuEvent: MenuEventType): Boolean {
        when (menuId) {
            MenuContainer.LORLEVIO.value -> if (menuEvent != MenuEventType.USER_GUIDE) return isMenuRead(menuId)
            MenuContainer.EPOS_PAY.value -> if (menuEvent != MenuEventType.USER_GUIDE) {
                val flag = localRepository.commonInfo.homeScreenInfo?.WelroVioFinishFlag?.toIntOrNull() ?: 0
                return flag == 1
            }
            else -> return true
        }
        return false
    }

    /**
     * Only stores a pending target. Nothing happens until the next OTHER or USER_GUIDE dispatch,
     * and failures or reset discard it.
     */
    override fun setTransition(nativeScreen: String?, transitionMenuType: TransitionMenuType?) {
        this.nativeScreen = nativeScreen
        this.transitionMenuType = transitionMenuType
    }
    
    /**
     * Returns true for every id; the argument is not read.
     */
    override fun isMenuAccessible(menuId: String): Boolean {
        return true
    }

    /**
     * Attaches the deep link to slot 0. The cover page info is passed on only when it has a URL;
     * otherwise null is passed.
     */
    override fun openDeepLink(
        nativeScreen: String,
        deepLinkUrl: String?,
        isOffStateOnHistoryStack: Boolean,
        cmsMessageId: String?,
        coverPageInfo: CoverPageInfo?
    ) {
        menuItems[0].apply {
            homeDeepLinkData = HomeDeepLinkData(
                isOffStateOnHistoryStack,
                deepLinkUrl,
                cmsMessageId,
                coverPageInfo?.coverPageUrl?.let { coverPageInfo }
            )
            // Inside apply, this is the slot, so this line sets the slot's nativeScreen, not the
            // pending field. The next line needs the qualified this to reach the presenter.
            this.nativeScreen = nativeScreen
            // Overwritten on each call, and set to null when no cover page info is given.
            this@HomeMenuPresenter.notifyDiv = coverPageInfo?.notifyDiv
        }
    }

    /**
     * Only the FAILURE result code counts as failure; any other code passes through untouched.
     * Unlike setMenuStatus, no loading signal is sent.
     */
    override fun updateMenuStatus(menuId: String): Single<SetUserMenuStatusResponse> {
        return eposRepository.setUserMenuStatus(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            menuId
        ).doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.FAILURE.code) {
                nativeScreen = null
                transitionMenuType = null
                selectedPosition = 0
                failureSubject.onNext(true)
            }
        }.doOnError { error ->
            nativeScreen = null
            transitionMenuType = null
            selectedPosition = 0
            failureSubject.onNext(true)
        }
    }

    override fun resetVeldeZo() {
        localRepository.saveVeldeZoWelroVio("")
    }

    /**
     * Kept in the same order as coverPageInfos. setCoverPageInfos rewrites both together, so one
     * position names the same page in each.
     */
    override val coverPageUrls: MutableList<String> = mutableListOf()

    /**
     * Throws for a position outside the five slots.
     */
    override fun getItemState(position: Int): MenuItemState {
        return menuItems[position].state
    }

    /**
     * With refresh true, the current slots become the snapshot and get edit states. With refresh
     * false and editMode true while isEditMode is false, the snapshot is copied back over the
     * slots, discarding changes made since it was taken; otherwise the slots become the snapshot.
     * isEditMode itself is not changed here.
     */
    override fun setMenuItems(refresh: Boolean, editMode: Boolean?) {
        if (refresh) {
            copyMenuItems(menuItems, savedMenuItems)
            applyInactiveStates()
            updateMenuStates(false)
        } else {
            if (editMode == true && editMode != isEditMode) {
                copyMenuItems(savedMenuItems, menuItems)
            } else {
                copyMenuItems(menuItems, savedMenuItems)
            }
            resetMenuStates()
            // refreshSubject carries false here; in the refresh path it carries true, from
            // updateMenuStates.
            refreshSubject.onNext(refresh)
        }
        // Emitted on both paths, after the refresh signal.
        updatedSubject.onNext(true)
    }

    /**
     * Clears a slot. Unless the removal comes from the more menu, the matching more-menu item has
     * its state re-derived first. For a removal from the more menu, updateMenuStates(true)
     * re-derives all of them instead.
     */
    override fun resetMenuItem(position: Int, isDeleteFromMoreMenu: Boolean) {
        val menuItem = menuItems[position]
        if (!isDeleteFromMoreMenu) {
            // The match uses the slot's id, so it runs before the slot is cleared.
            moreMenuItems.find { menuItem.id == it.id }?.let { applyMenuState(it) }
        }
        menuItem.clearData()
        updateMenuStates(isDeleteFromMoreMenu)
        indexSubject.onNext(position)
    }

    /**
     * A known page is marked read locally before the request is made, whatever the request's
     * outcome. An unknown position still sends a request, with blank ids.
     */
    override fun markCoverPageRead(position: Int): Single<CoverPageReadRegistrationResponse> {
        val coverPageInfo = coverPageInfos.getOrNull(position)
        return if (coverPageInfo != null) {
            coverPageInfo.isRead = true
            fetchCoverPageRead(coverPageInfo.notifyDiv ?: "", coverPageInfo.pushNotifyId ?: "")
        } else {
            fetchCoverPageRead("", "")
        }
    }

    /**
     * False for a position outside the list.
     */
    override fun isCoverPageRead(position: Int): Boolean {
        return coverPageInfos.getOrNull(position)?.isRead ?: false
    }

    /**
     * On a SUCCESS code, applies the badges and saves any new session id. Its failure paths also
     * turn loading off, which fetchBadges does not.
     */
    override fun fetchBadgesAndNotify(eventMenu: MenuEventType): Single<BadgeAcquisitionResponse> {
        return eposRepository.getBadgeAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            "update"
        ).doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                applyBadgeList(eventMenu, response.badgeList)
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            } else {
                // A non-success code is handled like an error: the pending transition is dropped
                // and selection returns to slot 0.
                nativeScreen = null
                transitionMenuType = null
                selectedPosition = 0
                loadingSubject.onNext(false)
                failureSubject.onNext(true)
            }
        }.doOnError { error ->
            selectedPosition = 0
            loadingSubject.onNext(false)
            failureSubject.onNext(true)
            nativeScreen = null
            transitionMenuType = null
        }
    }

    /**
     * Same request as fetchBadgesAndNotify. Failures raise failureSubject but leave loading
     * untouched.
     */
    override fun fetchBadges(eventMenu: MenuEventType): Single<BadgeAcquisitionResponse> {
        return eposRepository.getBadgeAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            "update"
        ).doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                applyBadgeList(eventMenu, response.badgeList)
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            } else {
                nativeScreen = null
                transitionMenuType = null
                selectedPosition = 0
                failureSubject.onNext(true)
            }
        }.doOnError { error ->
            selectedPosition = 0
            failureSubject.onNext(true)
            nativeScreen = null
            transitionMenuType = null
        }
    }

    /**
     * Maps the stored card class type to the name sent by saveFooterMenu. A null or unknown type
     * gives a blank name.
     */
    private fun getCardClassName(): String {
        val homeInfo = localRepository.commonInfo.homeScreenInfo
        return when (homeInfo?.cardClass) {
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            else -> ""
        }
    }

    /**
     * The response is saved whatever its result code. Loading is turned off when the request ends
     * either way, though it is not turned on here.
     */
    override fun confirmWelroVioAgreement(): Single<WelroVioAgreementConfirmationResponse> {
        return eposRepository.confirmWelroVioAgreement(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: ""
        ).doOnSuccess { response ->
            localRepository.saveWelroVioAgreementConfirmation(response)
            response.loginSessionId?.let { localRepository.saveSessionId(it) }
        }.doFinally {
            loadingSubject.onNext(false)
        }
    }

    /**
     * All four conditions must hold. A null tutorial flag counts as not done.
     */
    override fun isPriteRixTutorialDone(): Boolean {
        return localRepository.getCheckPriteRixData().run {
            serviceTutorialFlag == true && authTutorialFlag == true &&
                smsNecessityFlag == "0" && legalDocDisplayFlag == "0"
        }
    }

    override fun clearGoogleCalendarFirstTime() {
        localRepository.saveSettingGoogleCalendarFirstTime(false)
    }

    override val indexSubject: PublishSubject<Int> = PublishSubject.create()

    override val updatedSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Used by markCoverPageRead for both known and unknown positions.
     */
    private fun fetchCoverPageRead(notifyDiv: String, pushNotifyId: String): Single<CoverPageReadRegistrationResponse> {
        return eposRepository.getCoverPageReadRegistration(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            notifyDiv,
            pushNotifyId
        )
    }

    /**
     * Read once at construction. Null when the startup data or its badge master is missing.
     */
    override val badgeMenus: List<BadgeMenu>? = commonStartupData?.menuBadgeMaster?.badgeList

    /**
     * Replaces both cover page lists. A page with no URL keeps its position with a blank URL, and
     * a null argument empties both lists.
     */
    override fun setCoverPageInfos(coverPageInfos: MutableList<CoverPageInfo>?) {
        val urls = coverPageInfos?.map { it.coverPageUrl.orEmpty() }?.toMutableList() ?: mutableListOf()
        coverPageUrls.clear()
        coverPageUrls.addAll(urls)
        this.coverPageInfos.clear()
        coverPageInfos?.let {
            this.coverPageInfos.addAll(it)
        }
    }

    private val coverPageInfos: MutableList<CoverPageInfo> = mutableListOf()

    /**
     * notifyDiv is the value last set by openDeepLink.
     */
    override fun getCoverPageData(): CoverPageData {
        return CoverPageData(coverPageUrls, notifyDiv)
    }

    /**
     * Collects occupied slots only, in slot order. A slot with a null or blank id is skipped, and
     * each entry carries its item's own sortOrder.
     */
    private fun buildFooterMenuInfos(): MutableList<FooterMenuInfo> {
        val list = mutableListOf<FooterMenuInfo>()
        for (item in menuItems) {
            val id = item.id
            if (!id.isNullOrBlank()) {
                list.add(FooterMenuInfo(id, item.sortOrder))
            }
        }
        return list
    }

    /**
     * Edit-mode view: fixed slots become INACTIVE, other filled slots CAN_EDIT, and empty slots
     * keep their state.
     */
    private fun applyInactiveStates() {
        menuItems.forEach { item ->
            when {
                item.placeNotChangeFlag == true ->
                    item.state = MenuItemState.INACTIVE
                !item.id.isNullOrBlank() ->
                    item.state = MenuItemState.CAN_EDIT
            }
            // find stops at the first match, so for each slot at most one more-menu item turns
            // INACTIVE: the first whose id equals the slot's or that is fixed.
            moreMenuItems.find { it.id == item.id || it.placeNotChangeFlag == true }?.state =
                MenuItemState.INACTIVE
        }
    }

    /**
     * Empty slots keep their state, while every more-menu item is re-derived.
     */
    private fun resetMenuStates() {
        menuItems.forEach { item ->
            if (!item.id.isNullOrBlank()) {
                applyMenuState(item)
            }
        }
        moreMenuItems.forEach { applyMenuState(it) }
    }

    /**
     * Same request as updateMenuStatus, but loading turns on at subscription and off on the
     * failure paths.
     */
    override fun setMenuStatus(menuId: String): Single<SetUserMenuStatusResponse> {
        return eposRepository.setUserMenuStatus(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            menuId
        ).doOnSubscribe {
            loadingSubject.onNext(true)
        }.doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.FAILURE.code) {
                nativeScreen = null
                transitionMenuType = null
                selectedPosition = 0
                loadingSubject.onNext(false)
                failureSubject.onNext(true)
            }
        }.doOnError { error ->
            nativeScreen = null
            transitionMenuType = null
            selectedPosition = 0
            loadingSubject.onNext(false)
            failureSubject.onNext(true)
        }
    }

    /** The master entry with this id opens webUrl from now on. */
    override fun setMenuWebView(menuId: String, webUrl: String) {
        masterMenuItems.find { it.id == menuId }?.webUrl = webUrl
    }

    /**
     * Exposed as an Observable so callers cannot push values; every isEditMode assignment appears
     * here.
     */
    override fun editModeChanges(): Observable<Boolean> = editModeSubject

    /** An empty slot stays NONE; an occupied one takes the state its type and edit mode give. */
    override fun activateItem(position: Int) {
        menuItems[position].takeIf { it.id != null }?.let { applyMenuState(it) }
    }

    /**
     * True when any more-menu item has the OPEN status. False for an empty list.
     */
    override fun hasOpenItems(): Boolean = moreMenuItems.any { it.status == MenuItemStatus.OPEN.en }

    /** Drops the pending transition and returns selection to slot 0, as the failure paths do. */
    override fun reset() {
        nativeScreen = null
        transitionMenuType = null
        selectedPosition = 0
    }

    /** The page's id as its web view compares it with its own: the page's URL (a link of the page shown is followed). */
    override fun coverPageId(position: Int): String? = coverPageUrls.getOrNull(position)

    /**
     * Once completed, the subjects ignore further values, so calls that emit, such as setting
     * isEditMode, no longer reach observers.
     */
    override fun dispose() {
        listOf(menuEventSubject, loadingSubject, refreshSubject, failureSubject, updatedSubject, editModeSubject)
            .forEach { it.onComplete() }
        indexSubject.onComplete()
    }

    companion object
}
