/*
 * Hosts the two-page Google Pay setup guide as a dialog. A ViewPager is filled through the child
 * fragment manager and kept in step with a page indicator, and a screen-view event is sent for
 * each page shown. The child pages drive the dialog by calling goToNextPage, dismiss or
 * completeAndDismiss on it. A caller that wants to react when the user chooses to set up Google
 * Pay must call setOnComplete before that tap.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.analytics.KarteTracker
import googlepay.explanation.GooglePayExplanationPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import kotlinx.android.synthetic.main.dialog_fragment_googlepay_explanation.*

/**
 * Google Pay利用方法案内DialogFragment
 *
 * ViewPagerで2ページ構成
 * - GooglePayExplanationOneFragment（1ページ目）
 * - GooglePayExplanationTwoFragment（2ページ目）
 */
class GooglePayExplanationPageDialogFragment : BaseToGoldDialogFragment() {

    private var pagerAdapter: GooglePayExplanationPagerAdapter? = null
    // Only completeAndDismiss runs this callback, and it defaults to a no-op. As a plain field it
    // is not restored, so a recreated dialog starts with the no-op again.
    private var onComplete: () -> Unit = {}

    companion object {
        fun newInstance(): GooglePayExplanationPageDialogFragment {
            return GooglePayExplanationPageDialogFragment()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_fragment_googlepay_explanation

    override fun getPopupDiv3(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerAdapter = GooglePayExplanationPagerAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()

        // The first page is reported here because the ViewPager does not call onPageSelected for
        // the page shown when the adapter is set. Later page changes are reported by the listener
        // in setupViewPager.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_InApp_GpaySetupGuide1",
            "epos_lifeapp_InApp_GPayセットアップ案内1"
        )
    }

    /**
     * ViewPagerを設定
     * - スワイプでのページ遷移を有効化
     * - PageIndicatorViewを連動
     */
    private fun setupViewPager() {
        // The adapter is built over childFragmentManager, so the page fragments are children of
        // this dialog. That is what lets their parentFragment casts reach this instance.
        val adapter = GooglePayExplanationPagerAdapter(childFragmentManager)
        pagerAdapter = adapter

        // PageIndicatorViewの設定
        pageIndicatorView.count = adapter.count

        // ViewPagerの設定
        val viewPager = googlepayExplanationViewPager
        viewPager.adapter = adapter

        // スワイプでのページ遷移を有効化
        viewPager.swipePagingEnabled = true

        // PageIndicatorViewとの連動
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // スクロールイベントは不要（onPageSelectedで処理）
            }

            // Position 0 reports guide page 1, and any other position, such as 1, reports guide
            // page 2.
            override fun onPageSelected(position: Int) {
                // PageIndicatorViewにページ位置を通知
                pageIndicatorView.setSelected(position)

                // 画面遷移イベントを送信
                if (position == 0) {
                    KarteTracker.trackScreenViewWithIam(
                        "epos_lifeapp_InApp_GpaySetupGuide1",
                        "epos_lifeapp_InApp_GPayセットアップ案内1"
                    )
                } else {
                    KarteTracker.trackScreenViewWithIam(
                        "epos_lifeapp_InApp_GPaySetupGuide2",
                        "epos_lifeapp_InApp_GPayセットアップ案内2"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // スクロール状態変更時は特に処理なし
            }
        })
    }

    /**
     * 次ページへ遷移
     */
    fun goToNextPage() {
        val viewPager = googlepayExplanationViewPager
        val currentItem = viewPager.currentItem
        // Moves one page forward, for example from 0 to 1. The change reaches onPageSelected,
        // which updates the indicator and sends the page-2 event.
        viewPager.currentItem = currentItem + 1
    }

    /**
     * このフラグメントをdismissする
     */
    fun completeAndDismiss() {
        // onCompleteコールバックを呼び出し
        onComplete()
        // ダイアログを閉じる
        dismiss()
    }

    /**
     * 完了時のコールバックを設定
     * @param callback 完了時に呼び出される処理
     */
    fun setOnComplete(callback: () -> Unit) {
        // Replaces any earlier callback, so only the last one set runs. completeAndDismiss calls
        // it before dismiss, while the dialog is still attached.
        this.onComplete = callback
    }
}
