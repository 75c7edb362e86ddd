/*
 * Hosts the notices and deals tab. When its view is created, it reads from its arguments whether
 * it was opened from home. It takes a one-shot native screen value from a parent
 * DynamicContainerFragment and puts a NotificationFragment built from that value into its
 * container. showNotificationSettings adds a NotificationSettingFragment into the same container.
 * A back stack listener, registered in onViewCreated and removed in onDestroyView, switches the
 * status bar colour, and backgroundColorRes picks a colour from whichever child is current.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.notification.NotificationFragment

/**
 * お知らせ・お得情報タブのコンテナFragment
 */
class NoticeInfoContainerFragment : BaseContainerFragment() {
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    /**
     * 通知設定表示
     */
    fun showNotificationSettings(
        realTimeUseNotifFlg: String?,
        meyasuNotifFlg: String?,
        maruiOtokuNotifFlg: String?,
        maruiNewsNotifFlg: String?
    ) {
        // The four flags go to the settings screen unchanged, along with a fixed true. Once it
        // becomes the current child, the back stack listener and backgroundColorRes both pick
        // colorVelroVik.
        addChildFragment(
            getContainerId(),
            NotificationSettingFragment.newInstance(
                realTimeUseNotifFlg,
                meyasuNotifFlg,
                maruiOtokuNotifFlg,
                maruiNewsNotifFlg,
                true
            ),
            "javaClass"
        ) { animSlideInUpSlideOutUp() }
    }



    // ホーム画面から開かれたかどうか
    var openFromHome: Boolean = true
        /**
         * Assigned only in onViewCreated, so it reads true until the view has been created.
         */
        private set

    companion object {
        private const val KEY_IS_OPEN_FROM_HOME = "KEY_IS_OPEN_FROM_HOME"

        /**
         * ファクトリーメソッド
         */
        fun create(isOpenFromHome: Boolean): NoticeInfoContainerFragment {
            // The flag is stored in arguments rather than a field, so Android restores it when the
            // fragment is recreated.
            val fragment = NoticeInfoContainerFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_OPEN_FROM_HOME, isOpenFromHome)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    /**
     * Kept so onDestroyView can remove this exact instance. The child fragment manager outlives
     * the view, so without removal each new view would register one more listener.
     */
    private var backStackChangedListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the value falls back to true, matching the field's default. A Bundle
        // without the key yields false.
        openFromHome = arguments?.getBoolean(KEY_IS_OPEN_FROM_HOME) ?: true

        // DynamicContainerFragmentからnativeScreenを取得し、nullにクリアする
        val nativeScreen = (this.parentFragment as? DynamicContainerFragment)?.let { parent ->
            // DynamicContainerFragmentに保存されているMenuItemを取得
            val poppedMenu = parent.getMenuItem()
            // The value is consumed: it is read once and then cleared on the stored MenuItem, so a
            // later view recreation does not open the same screen again. With no parent, no menu
            // item, or COVER_PAGE_EXPIRED, the NotificationFragment gets null.
            if (poppedMenu != null && poppedMenu.nativeScreen != NativeScreenType.COVER_PAGE_EXPIRED.value) {
                // 一度取得したnativeScreenは消去する
                val screen = poppedMenu.nativeScreen
                poppedMenu.nativeScreen = null
                screen
            } else {
                // COVER_PAGE_EXPIREDの場合はクリアしない
                null
            }
        }
        // DynamicContainerFragmentから渡されたnativeScreenの値を引数に設定し表示する
        replaceChildFragment(getContainerId(), NotificationFragment.newInstance(nativeScreen), NotificationFragment::class.java.name) {
            // The slide animation is applied to this replace transaction.
            animSlideInUpSlideOutUp()
        }

        // Runs after every change to the child back stack. If the current child in the container
        // is NotificationSettingFragment, it applies colorVelroVik; any other child gives
        // colorWhite.
        childFragmentManager.addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
            // 表示中の画面に応じてステータスバーの色を切り替える
            (activity as? BaseActivity)?.applyStatusBarColor(
                if (getCurrentFragment(getContainerId()) is NotificationSettingFragment) {
                    R.color.colorVelroVik
                } else {
                    R.color.colorWhite
                }
            )
        }.also { backStackChangedListener = it })
    }

    override fun onDestroyView() {
        // Removes the same instance stored in onViewCreated, then drops the reference so a later
        // view registers afresh.
        backStackChangedListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackChangedListener = null
        super.onDestroyView()
    }

    override val backgroundColorRes: Int
        get() = when {
            // Checked in order, so the settings screen wins over the cover page check. The second
            // branch calls getCurrentFragment without a container id. A NotificationFragment with
            // isCoverPageVisible() true gives colorCoverPageBackground; false, or a child of
            // another type, gives colorWhite.
            getCurrentFragment(getContainerId()) is NotificationSettingFragment -> R.color.colorVelroVik
            (getCurrentFragment() as? NotificationFragment)?.isCoverPageVisible() == true -> R.color.colorCoverPageBackground
            else -> R.color.colorWhite
        }
}
