package jp.co.minetro.epossupportapp.ui.main

import app.analytics.FirebaseAnalyticsTracker
import android.content.Intent
import android.net.Uri
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import kotlinx.android.synthetic.main.activity_main.eposon_pager

class MainActivity {
    class ItemMenuClick(private val item: MenuItem, private val activity: MainActivity, private val index: Int) : () -> Unit {
        override fun invoke() {
            // Tapping the more-menu item while editing asks before leaving. Only the left button
            // gets an action here, and it closes the more menu.
            if (item.id == MenuItemNativeType.MORE_MENU.value) {
                // Ask the user whether to leave the menu editing
                val message = activity.getString(R.string.moreMenuMessageEdit)
                val title = activity.getString(R.string.moreDialogMenuTitle)
                val closeTitle = activity.getString(R.string.errorAlertCloseTitle)
                val continueTitle = activity.getString(R.string.moreMenuContinueEdit)
                activity.showErrorAlertTwoButton(
                    title,
                    message,
                    leftButtonText = closeTitle,
                    rightButtonText = continueTitle,
                    onClickLeftButton = MoreMenuCloseAction(activity)
                )
            } else {
                // Any other item is added at this index into the adapter's own item list.
                activity.getMenuAdapter().addMenuItem(index, activity.getMenuAdapter().items)
            }
        }
    }

    class FooterTabSelect(private val item: MenuItem, private val activity: MainActivity, private val index: Int) : () -> Unit {
        override fun invoke() {
            // Equivalent to "not (state is NONE and the sheet is shown)": a NONE item is ignored
            // while the sheet is open, and every other state always proceeds, sheet or not.
            if (item.state == MenuItemState.NONE && !activity.isSheetShown() || item.state != MenuItemState.NONE) {
                // The event is sent only when the tap is accepted, and before the tab changes.
                FirebaseAnalyticsTracker.sendEvent("epos_lifeapp_TOP",
                    "epos_lifeapp_TOP",
                    "epos_lifeapp_TOP_TapFooterIcon",
                    "epos_lifeapp_TOP_\u30d5\u30c3\u30bf\u30fc\u30a2\u30a4\u30b3\u30f3\u30bf\u30c3\u30d7")
                // The safe call skips selection when the pager has no tab at this index.
                activity.eposon_pager.getTabAt(index)?.select()
                // Settings mode is switched on only for the more-menu tab and off for every other
                // tab.
                activity.useSettings(item.id == MenuItemNativeType.MORE_MENU.value)
            }
        }
    }

    object NoOp1 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp2 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp3 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp4 : () -> Unit {
        override fun invoke() {}
    }

    class OtherMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.activeLines(MenuEventType.OTHER)
        }
    }

    class HeaderOtherMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.activeLines(MenuEventType.OTHER)
        }
    }

    class HeaderMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.activeLines(MenuEventType.HEADER)
        }
    }

    class ItemMenuClickedReference(private val activity: MainActivity) : (Int, Boolean) -> Unit {
        override fun invoke(position: Int, isChecked: Boolean) {
            activity.onItemMenuClicked(position, isChecked)
        }
    }

    object NoOp5 : (Boolean, Boolean) -> Unit {
        override fun invoke(p1: Boolean, p2: Boolean) {}
    }

    object NoOp6 : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {}
    }

    class FinishOrMenuEvent(private val activity: MainActivity, private val type: MenuEventType) : () -> Unit {
        override fun invoke() {
            // When launched from a notification, this shows the finish-application alert instead
            // of running the menu event, so the event type is dropped.
            if (activity.startedFromNotification) {
                activity.showAlertFinishApplication()
            } else {
                activity.activeLines(type)
            }
        }
    }

    class FinishOrMenuEvent1(private val activity: MainActivity, private val type: MenuEventType) : () -> Unit {
        override fun invoke() {
            if (activity.startedFromNotification) {
                activity.showAlertFinishApplication()
            } else {
                activity.activeLines(type)
            }
        }
    }

    class TutorialIntent(private val tutorialType: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("key_is_from_reading", true)
            intent.putExtra("key_tutorial_type", tutorialType)
        }
    }

    /**
     * type decides the tab position and the menu-click value, while type1 alone decides the
     * reading-material flag.
     */
    class MaterialIntent(private val type: MenuEventType, private val index: Int, private val activity: MainActivity, private val type1: MenuEventType) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_OPEN_FROM_MAIN", true)
            // Footer taps pass their own index. Other sources pass the tab currently shown, so the
            // receiver always gets a position.
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.currentTabPosition())
            }
            intent.putExtra("key_is_reading_material", type1 == MenuEventType.USER_GUIDE)
            intent.putExtra("key_type_menu_click", type.value)
        }
    }

    class ReadingIntent(private val type: MenuEventType, private val index: Int, private val activity: MainActivity, private val type1: MenuEventType) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.currentTabPosition())
            }
            intent.putExtra("key_type_menu_click", type.value)
            intent.putExtra("key_is_reading_material", type1 == MenuEventType.USER_GUIDE)
            // True when the adapter has a web version for the EPOS_PAY container.
            intent.putExtra("key_is_reading_tutorial", activity.getMenuAdapter().hasWebVersion(MenuContainer.EPOS_PAY.value))
        }
    }

    class StartTutorialIntent(private val key: String, private val type: MenuEventType, private val index: Int, private val activity: MainActivity) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_MENU_ID_DIGITAL_CARD", key)
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.currentTabPosition())
            }
            intent.putExtra("key_type_menu_click", type.value)
        }
    }

    object ErrorCodeIntent : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            // Only the detail code for error 5030 is passed; the receiving screen builds the
            // message from it.
            intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
        }
    }

    class WebViewIntent(private val url: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
            // Enums travel as ordinals, so reordering the constants of OpenWebViewDirection or
            // EWebViewToolbarIconClose changes what the receiver reads.
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
        }
    }

    object CoverPageErrorIntent : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_LS_API_DETAIL_CODE", CoverPageDetailErrorCode.COVER_PAGE_ERROR_CODE_111.code)
        }
    }

    class SetDataIntent(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            // The uri may be null, and Intent.setData also clears any MIME type set earlier on
            // this intent.
            intent.data = uri
        }
    }

    class WebViewBottomIntent(private val url: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            // Same extras as WebViewIntent, plus an explicit false for the invite flag.
            intent.putExtra("KEY_IS_INVITE_WEB_VIEW", false)
        }
    }

    class SetDataIntent2(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.data = uri
        }
    }

    class SetDataIntent3(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.data = uri
        }
    }

    class MoreMenuCloseAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.closeMoreMenu()
        }
    }
}
