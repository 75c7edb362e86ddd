/*
 * Shows the real-time notification tutorial screen. Inflating, tracking and button binding run in
 * the order onCreateView, then onViewCreated, then bindButtons. The only interactive element is a
 * close button, and both it and the back key finish the host activity without setting a result.
 * Views are looked up through an id-keyed cache that lives as long as the view hierarchy.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.howtouse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.analytics.KarteTracker
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * リアルタイムでのお知らせを受けとろう画面。
 */
class RealTimeNoticeFragment : BaseFragment() {

    /**
     * Stores views from the current hierarchy only, keyed by resource id.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun create(): RealTimeNoticeFragment = RealTimeNoticeFragment()
    }

    /**
     * ナビゲーションバーのイメージ設定
     */
    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    /**
     * ビューキャッシュのクリア
     */
    override fun clearViewCache() {
        // Called from onDestroyView, so cached references never outlive the views they point to.
        viewCache.clear()
    }

    /**
     * 画面再表示時のデータ更新
     */
    override fun refreshOnResume() {}

    /**
     * Back遷移時の処理
     */
    override fun onBackStateChanged(isBackStateItem: Boolean) {}

    /**
     * 戻るボタン押下の処理
     */
    override fun onBackPressed() {
        // Back ends the activity instead of popping a fragment.
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because this is in onViewCreated, the screen view is logged again each time the view is
        // recreated.
        KarteTracker.trackScreenViewWithIam(
            viewName = "epos_lifeapp_onboarding_RealtimeNotificationTutorial",
            screenName = "epos_lifeapp_onboarding_リアルタイム通知_チュートリアル"
        )
        bindButtons()
    }

    private fun bindButtons() {
        (findViewCached(ViewIds.btnClose) as? ImageView)?.disableMultipleClick {
            // disableMultipleClick wraps the handler so rapid repeated taps don't trigger it more
            // than once.
            activity?.finish()
        }
    }

    /**
     * ビュー破棄時の処理
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // ビューキャッシュをクリア
        clearViewCache()
    }

    // キャッシュからビューを取得するヘルパーメソッド
    fun findViewCached(resId: Int): View? {
        // Only non-null results are stored, so a lookup made before the view exists does not
        // poison the cache.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_real_time_notice, container, false)
    }

}
