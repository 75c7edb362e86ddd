/*
 * Shows a three-page bonus tutorial in one dialog for both gold and platinum holders; here the
 * gold or platinum choice affects only the analytics events sent and the status dialog opened.
 * onCreate reads the from-status flag from the arguments and builds the pager adapter with it, so
 * it must run before onViewCreated, whose setupPager uses the lateinit adapter. onViewCreated then
 * derives isGold and records the opening screen view, and later page changes are tracked by the
 * pager listener. Child pages call goToNextPage to advance, and showStatusDialog swaps this dialog
 * for the status dialog in the parent fragment.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.status.DrameToStatusDialogFragment
import kotlinx.android.synthetic.main.dialog_to_bonus_tutorial.*
import pager.ToBonusPagerAdapter

/**
 * ToBonusチュートリアルのダイアログフラグメント
 *
 * ゴールドとプラチナを同じDialogFragmentで制御し、内部で枝分かれさせる
 */
class DrameToTutorialDialogFragment : BaseToGoldDialogFragment() {

    /**
     * ゴールドのダイアログフラグメントであるかどうか
     */
    private var isGold: Boolean = false

    /**
     * Called only when index 1 is selected and the dialog was not opened from the status screen;
     * the default does nothing.
     */
    var onPageReached: () -> Unit = {}

    private lateinit var adapter: ToBonusPagerAdapter

    /**
     * ToGoldステータスダイアログから遷移するかどうかの判定
     */
    var fromToGoldStatus: Boolean = false
        /**
         * Set only from the arguments in onCreate, and read by child pages to pick their title
         * text.
         */
        private set

    /**
     * HomeInitJudgmentのToBonusJudgmentInfoを取得する
     */
    val drameToJudgmentInfo: DrameToJudgmentInfo?
        get() = getQuestJudgment()?.drameToJudgmentInfo

    override fun getLayoutResId(): Int = R.layout.dialog_to_bonus_tutorial

    override fun getPopupDiv3(): String = MenuContainer.TO_BONUS.value

    /**
     * Runs before onViewCreated computes isGold, which is harmless because the listener reads
     * isGold only when a page is selected.
     */
    private fun setupPager() {
        // ページインジケーター、Pagerとイベント設定
        pageIndicatorView.count = 3
        // The indicator count is fixed at 3 above and is not taken from the adapter.
        viewPager.setAdapter(adapter)
        // チュートリアルの移動はNextButtonのみで制御する
        viewPager.swipePagingEnabled = false
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                pageIndicatorView.setSelected(position)
                // ToGoldステータスダイアログから遷移していない場合のみ、2ページ目到達時にonPageReachedを呼ぶ
                when {
                    // Order matters: this branch takes index 1 only when the dialog was not opened
                    // from the status screen, so the next branch catches index 1 otherwise.
                    // Example: flag false and isGold true, moving to index 1 tracks the gold
                    // BonusPoints1 view and then calls onPageReached.
                    position == 1 && !fromToGoldStatus -> {
                        // ゴールドorプラチナ持ちの表示によって違うトラッキングを実装
                        when (isGold) {
                            true -> KarteTracker.trackScreenViewWithIam(
                                viewName = "epos_lifeapp_DrameToGold_InfomationAboutBonusPoints1",
                                screenName = "epos_lifeapp_DrameToGold_ボーナスポイントとは1"
                            )
                            false -> KarteTracker.trackScreenViewWithIam(
                                viewName = "epos_lifeapp_DrameToPlatinum_InfomationAboutBonusPoints1",
                                screenName = "epos_lifeapp_DrameToPlatinum_ボーナスポイントとは1"
                            )
                        }
                        onPageReached()
                    }
                    position == 1 -> {
                        when (isGold) {
                            true -> KarteTracker.trackScreenViewWithIam(
                                viewName = "epos_lifeapp_DrameToGold_AppearancePOPUP",
                                screenName = "epos_lifeapp_DrameToGold_出現POPUP"
                            )
                            false -> KarteTracker.trackScreenViewWithIam(
                                viewName = "epos_lifeapp_DrameToPlatinum_AppearancePOPUP",
                                screenName = "epos_lifeapp_DrameToPlatinum_出現POPUP"
                            )
                        }
                    }
                    else -> when (isGold) {
                        // Any index other than 1, including 0 after goToFirstPage, tracks the
                        // BonusPoints3 view.
                        true -> KarteTracker.trackScreenViewWithIam(
                            viewName = "epos_lifeapp_DrameToGold_InfomationAboutBonusPoints3",
                            screenName = "epos_lifeapp_DrameToGold_ボーナスポイントとは3"
                        )
                        false -> KarteTracker.trackScreenViewWithIam(
                            viewName = "epos_lifeapp_DrameToPlatinum_InfomationAboutBonusPoints3",
                            screenName = "epos_lifeapp_DrameToPlatinum_ボーナスポイントとは3"
                        )
                    }
                }
            }
        })
    }

    /**
     * 次のページに移動
     */
    fun goToNextPage() {
        viewPager.apply {
            // ViewPager clamps an index past the last page, so on the final page this selects
            // nothing new.
            setCurrentItem(this.currentItem + 1)
        }
    }

    /**
     * 先頭ページに移動
     */
    fun goToFirstPage() {
        viewPager.apply {
            setCurrentItem(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()

        // True only for exactly "1"; any other value or a missing judgment or info picks platinum,
        // e.g. "2" sends the DrameToPlatinum events.
        isGold = getQuestJudgment()?.drameToJudgmentInfo?.bonusPointType == "1"
        // ToGoldステータスダイアログから遷移した場合はボーナスポイント説明1、
        // それ以外は出現POPUPとしてトラッキングする
        when {
            // 枝分かれは表示される画面と持っている種別によるトラッキング先の変化によるもの
            fromToGoldStatus -> when (isGold) {
                true -> KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_DrameToGold_InfomationAboutBonusPoints1",
                    screenName = "epos_lifeapp_DrameToGold_ボーナスポイントとは1"
                )
                false -> KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_DrameToPlatinum_InfomationAboutBonusPoints1",
                    screenName = "epos_lifeapp_DrameToPlatinum_ボーナスポイントとは1"
                )
            }
            else -> when (isGold) {
                true -> KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_DrameToGold_AppearancePOPUP",
                    screenName = "epos_lifeapp_DrameToGold_出現POPUP"
                )
                false -> KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_DrameToPlatinum_AppearancePOPUP",
                    screenName = "epos_lifeapp_DrameToPlatinum_出現POPUP"
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle this is false; arguments set in newInstance are restored by the
        // framework when the fragment is recreated.
        fromToGoldStatus = arguments?.getBoolean(KEY_IS_FROM_TO_GOLD_STATUS) ?: false
        // The adapter gets this dialog's childFragmentManager; the page fragments expect this
        // dialog as their parentFragment.
        adapter = ToBonusPagerAdapter(childFragmentManager, fromToGoldStatus)
    }

    /**
     * 親フラグメントでToBonusステータスダイアログを表示し、このダイアログを閉じる
     */
    fun showStatusDialog() {
        // Shown in the parent's child manager so it stays after this dialog closes; with no parent
        // fragment nothing is shown, yet this dialog is still dismissed.
        parentFragment?.let {
            val isGoldDialog = this.isGold
            DrameToStatusDialogFragment
                .newInstance(isGoldDialog)
                .show(it.childFragmentManager, DrameToStatusDialogFragment::class.java.name)
        }
        dismissDialog()
    }

    companion object {
        /**
         * ToGoldステータス画面から呼び出す際に使用
         */
        private const val KEY_IS_FROM_TO_GOLD_STATUS = "KEY_IS_FROM_TO_GOLD_STATUS"

        /**
         * Only path that sets the from-status argument; a fragment built directly keeps
         * fromToGoldStatus false.
         */
        fun newInstance(
            isFromToGoldStatus: Boolean
        ): DrameToTutorialDialogFragment {
            val fragment = DrameToTutorialDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_FROM_TO_GOLD_STATUS, isFromToGoldStatus)
            fragment.arguments = bundle
            return fragment
        }
    }
}
