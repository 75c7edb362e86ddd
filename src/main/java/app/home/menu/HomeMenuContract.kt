/*
 * Declares the footer-menu state and operations the main screen uses: a writable container
 * fragment, selection and edit-mode flags, lists of menu, more-menu, master and header items and
 * cover-page URLs, and RxJava subjects that push menu events, loading, refresh, failure, index and
 * update signals. Server calls return a Single carrying their one response, for log posting, menu
 * saving, status updates, badge fetches, cover-page read marks and agreement confirmation. Members
 * that take a position use it as an index into these lists.
 */
package app.home.menu

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.CoverPageData
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CoverPageReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetUserMenuStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment

/**
 * Home footer menu state that the main screen reads and drives; HomeMenuPresenter implements it.
 */
interface HomeMenuContract {
    var containerFragment: BaseContainerFragment?
    var selectedPosition: Int
    var isEditMode: Boolean
    /**
     * Each event pairs a String with an Int. As PublishSubjects, this subject and those below
     * deliver only to observers that are subscribed when an event is emitted.
     */
    val menuEventSubject: PublishSubject<Pair<String, Int>>
    val loadingSubject: PublishSubject<Boolean>
    val refreshSubject: PublishSubject<Boolean>
    val failureSubject: PublishSubject<Boolean>
    val indexSubject: PublishSubject<Int>
    val updatedSubject: PublishSubject<Boolean>
    /**
     * These lists are exposed as MutableList, so callers can change them directly without going
     * through addMenuItem or resetMenuItem.
     */
    val menuItems: MutableList<MenuItem>
    val moreMenuItems: MutableList<MenuItem>
    val masterMenuItems: MutableList<MenuItem>
    val headerMenuItems: MutableList<MenuItem>
    val coverPageUrls: MutableList<String>
    /**
     * Unlike the lists above, this is nullable, so callers must handle a missing badge list.
     */
    val badgeMenus: List<BadgeMenu>?

    fun postHomeLog(): Single<PostLogRecordResponse>
    fun addMenuItem(item: MenuItem)
    fun containsMenuId(menuId: String): Boolean
    fun getCoverPageUrl2(position: Int): String?
    fun indexOfMasterMenu(menuId: String): Int
    fun saveFooterMenu(): Single<MenuAcquisitionResponse>
    fun isAllMenuIdsEmpty(): Boolean
    fun indexOfMenuItem(menuId: String): Int
    fun indexOfMoreMenu(): Int
    fun dispatchMenuEvent(eventMenu: MenuEventType, position: Int)
    fun applyHeaderSortOrder()
    fun logout()
    fun isMenuRead(menu: String): Boolean
    fun isTransitionRequired(menuId: String, menuEvent: MenuEventType): Boolean
    fun setTransition(nativeScreen: String?, transitionMenuType: TransitionMenuType?)
    fun isMenuAccessible(menuId: String): Boolean
    /**
     * Only nativeScreen is required, and the other arguments default to null or false. Kotlin
     * applies these defaults when a call goes through the interface type, and an overriding
     * implementation may not declare defaults of its own.
     */
    fun openDeepLink(
        nativeScreen: String,
        deepLinkUrl: String? = null,
        isOffStateOnHistoryStack: Boolean = false,
        cmsMessageId: String? = null,
        coverPageInfo: CoverPageInfo? = null
    )
    fun updateMenuStatus(menuId: String): Single<SetUserMenuStatusResponse>
    fun setMenuStatus(menuId: String): Single<SetUserMenuStatusResponse>
    fun resetVeldeZo()
    fun getItemState(position: Int): MenuItemState
    /**
     * editMode is a nullable Boolean that defaults to null, which gives implementations three
     * states to tell apart: true, false and null.
     */
    fun setMenuItems(refresh: Boolean, editMode: Boolean? = null)
    fun resetMenuItem(position: Int, isDeleteFromMoreMenu: Boolean)
    fun markCoverPageRead(position: Int): Single<CoverPageReadRegistrationResponse>
    fun isCoverPageRead(position: Int): Boolean
    fun fetchBadgesAndNotify(eventMenu: MenuEventType): Single<BadgeAcquisitionResponse>
    fun fetchBadges(eventMenu: MenuEventType): Single<BadgeAcquisitionResponse>
    fun confirmWelroVioAgreement(): Single<WelroVioAgreementConfirmationResponse>
    fun isPriteRixTutorialDone(): Boolean
    fun clearGoogleCalendarFirstTime()
    fun setCoverPageInfos(coverPageInfos: MutableList<CoverPageInfo>?)
    fun getCoverPageData(): CoverPageData
    fun setMenuWebView(menuId: String, webUrl: String)
    /**
     * Unlike the subjects above, edit-mode changes come as an Observable, which gives callers no
     * way to push values into it.
     */
    fun editModeChanges(): Observable<Boolean>
    fun activateItem(position: Int)
    fun hasOpenItems(): Boolean
    fun reset()
    fun coverPageId(position: Int): String?
    fun dispose()
}
