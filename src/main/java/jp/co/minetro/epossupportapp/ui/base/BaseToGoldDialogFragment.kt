/*
 * Base for full-screen, non-cancelable popup dialogs. Each subclass names a layout and a popup
 * identifier, and onStart sizes the dialog to a fraction of the screen width. Actions can report
 * the popup as read through a repository built lazily from the context, or open a web view
 * activity for a URL. onCreateDialog makes the window transparent and untitled before onCreateView
 * inflates the layout from getLayoutResId.
 */
package jp.co.minetro.epossupportapp.ui.base

import app.analytics.FirebaseAnalyticsTracker
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

abstract class BaseToGoldDialogFragment : DefaultDialogFragment() {

    private val viewCache4 = mutableMapOf<Int, View>()

    abstract fun getPopupDiv3(): String

    abstract fun getLayoutResId(): Int

    /**
     * Built on first use because it needs requireContext, so it may only be read once the dialog
     * is attached.
     */
    private val repository by lazy {
        val localRepository = LocalRepository(requireContext())
        val eposRepository = EposRepository()
        PopupDataSourceImpl(localRepository, eposRepository)
    }

    override fun clearViewCache() {
        viewCache4.clear()
    }

    fun getPopupMessage(isGoldOnly: Boolean): String? {
        return repository.getPointUseInfoUrl(isGoldOnly)
    }

    fun getQuestJudgment(): HomeInitJudgment? {
        // Null unless the dialog's parent fragment is a QuestFragment.
        val questFragment = parentFragment as? QuestFragment
        return questFragment?.getHomeInitJudgment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onStart() {
        super.onStart()

        // A 1080-pixel-wide screen with the default ratio gives 1080 × 0.91 = 982.8, truncated to
        // 982; the height wraps the content.
        val width = (requireContext().getWidthScreen() * getWidthRatio()).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // requestFeature must come before the content is set, which is why it runs here. With
        // isCancelable false, back presses and outside touches do not dismiss the dialog; the flag
        // is set only when a window exists.
        if (window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.requestFeature(Window.FEATURE_NO_TITLE)
            isCancelable = false
        }

        return dialog
    }

    /**
     * The close callback runs right after subscribing, without waiting for the registration
     * result.
     */
    fun requestPopup(onClickCloseButton: () -> Unit, popupDiv: String) {
        val observable = repository.fetchPopupReadRegistration(popupDiv)
        observable.observeOnIoThread()
            .subscribe(
                { response ->
                    onPopupRead(response)
                },
                { throwable ->
                    onPopupError(throwable)
                }
            )

        onClickCloseButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun openPopupWebView(url: String?) {
        // The analytics menu is set to this popup's identifier before the URL is handed on;
        // nothing opens if the activity is not a BaseActivity.
        FirebaseAnalyticsTracker.setCurrentMenu(getPopupDiv3())
        (activity as? BaseActivity)?.openEposNetWebView(url) { url ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                // The enums are passed as ordinals, so the receiving activity must map them back
                // using the same enum order.
                putExtra(KEY_WEB_VIEW_FROM_API, url)
                putExtra(KEY_OPEN_DIRECTION, OpenWebViewDirection.BOTTOM.ordinal)
                putExtra(KEY_ICON_CLOSE_TYPE, EWebViewToolbarIconClose.CLOSE.ordinal)
            }
            // The result comes back to this fragment's onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_CODE_WEB_VIEW_FROM_API)
        }
    }

    fun showPopupDialog(tag: String, fragmentManager: FragmentManager) {
        show(fragmentManager, tag)
    }

    /**
     * ポップアップの横幅の画面に対する割合を求めるメソッド
     */
    open fun getWidthRatio(): Float {
        // Subclasses override this to make the popup narrower or wider.
        return 0.91f
    }

    private fun onPopupRead(response: PopupReadRegistrationResponse) {
    }

    private fun onPopupError(e: Throwable) {
    }

    /**
     * True only for the two to-gold types and the two bonus gauge types.
     */
    fun isToGoldType(drameToGoldType: DrameToGoldType) =
        when (drameToGoldType) {
            DrameToGoldType.TO_GOLD_99,
            DrameToGoldType.TO_GOLD_100,
            DrameToGoldType.BONUS_GOLD_GAUGE,
            DrameToGoldType.BONUS_PLATINUM_GAUGE -> true
            else -> false
        }

    companion object {
        private const val KEY_WEB_VIEW_FROM_API = "KEY_WEB_VIEW_FROM_API"
        private const val KEY_OPEN_DIRECTION = "KEY_OPEN_DIRECTION"
        private const val KEY_ICON_CLOSE_TYPE = "KEY_ICON_CLOSE_TYPE"
        private const val REQUEST_CODE_WEB_VIEW_FROM_API = 9463
    }
}
