/*
 * Shows the prize item list in a RecyclerView, filled by an item-list presenter built on local and
 * remote repositories. On view creation it subscribes to the presenter's status stream and sets up
 * the list. It also registers loadPrizes as the parent quest list's second-tab action, so data is
 * fetched each time that tab is selected, not when the view is created. Every subscription adds a
 * dispose lambda to viewDisposers, and onDestroyView runs them all. Success results toggle between
 * the list and the empty-state text, and failures show an alert. The alert's OK button reselects
 * the first tab without running its action.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.prize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.KarteTracker
import app.itemlist.ItemListAdapter
import app.itemlist.ItemListContract
import app.itemlist.ItemListPresenter
import app.itemlist.LastItemSpacingDecoration
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ItemListType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemListResponse
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import kotlinx.android.synthetic.main.fragment_item_list.*

class QuestPrizeFragment : BaseFragment() {
    companion object {
        /**
         * QuestPrizeFragmentの生成
         * @return QuestPrizeFragment
         */
        fun newInstance(): QuestPrizeFragment {
            return QuestPrizeFragment()
        }
    }

    /** [ItemListPresenter] */
    private val viewModel: ItemListContract by lazy {
        // Created lazily because requireContext() only works once the fragment is attached.
        ItemListPresenter(LocalRepository(requireContext()), EposRepository())
    }

    /** RecyclerView用アダプター */
    private lateinit var adapter: ItemListAdapter

    /** RecyclerView用レイアウトマネージャ */
    private lateinit var layoutManager: LinearLayoutManager

    /** ビュー破棄時に購読を解除する処理 */
    private val viewDisposers = mutableListOf<() -> Unit>()

    // No navigation icon is requested, since the parent quest list screen draws its own back
    // button.
    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    /**
     * 画面生成時のイベント処理
     * @param inflater [LayoutInflater]
     * @param container [ViewGroup]
     * @param savedInstanceState [Bundle]
     * @return レイアウト
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_list, container, false)
    }

    /** 画面生成後のイベント処理
     * @param view [View]
     * @param savedInstanceState [Bundle]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Presenterのステータスを監視する
        val statusDisposable = viewModel.statusSubject.observeOnUiThread().subscribe {
            // Each status emission is forwarded on the UI thread to setActivityFlag.
            setActivityFlag(it)
        }
        // Disposal is deferred to onDestroyView through this list instead of being held in a
        // field.
        viewDisposers.add { statusDisposable.dispose() }

        // RecyclerView の初期化
        setupRecyclerView()
        // 2番目のタブ押下時に再リクエストのアクションを登録
        registerRetryCallback()
    }

    override fun onDestroyView() {
        // Every stored disposer runs once and the list is emptied, so a recreated view starts with
        // no stale subscriptions.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isPop: Boolean) {
    }

    /**
     * RecyclerViewの設定
     */
    private fun setupRecyclerView() {
        // The adapter holds the list object the presenter exposes, so handleItemList only notifies
        // it rather than passing new data.
        adapter = ItemListAdapter(viewModel.itemList)
        layoutManager = LinearLayoutManager(context)
        recyclerViewItemList.layoutManager = layoutManager
        recyclerViewItemList.adapter = adapter
        // Bottom spacing of 32dp converted to pixels with rounding: at density 2.0 this gives
        // 32*2+0.5=64.5, truncated to 64 px; at 1.5 it gives 48.
        recyclerViewItemList.addItemDecoration(
            LastItemSpacingDecoration(
                (32 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
            )
        )
    }

    /**
     * 2番目のタブをタッチした時のアクション登録
     */
    private fun registerRetryCallback() {
        (parentFragment as? QuestListFragment)?.let {
            // This overwrites the parent's second-tab callback, so selecting the second tab
            // triggers a fetch from this fragment.
            it.secondTabAction = {
                loadPrizes()
            }
        }
    }

    /**
     * 特典情報の読み込み
     * @param isFromDeepLink ディープリンクからの遷移かどうか
     */
    private fun loadPrizes(isFromDeepLink: Boolean = false) {
        // Every call adds another disposer, so repeated tab taps accumulate entries until the view
        // is destroyed.
        val prizeDisposable = viewModel.fetchItemList(isFromDeepLink)
            .observeOnUiThread()
            .subscribe({ response ->
                handleItemList(response)
            }, { e ->
                showError(e)
            })
        viewDisposers.add { prizeDisposable.dispose() }
    }

    /**
     * エラーの表示
     * @param e エラー情報
     */
    private fun showError(e: Throwable) {
        // The screen view is tracked without in-app messaging on both error paths, and with it
        // only on success.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_quest_ListItem",
            "epos_lifeapp_アイテム一覧"
        )
        // エラーメッセージ表示
        (e as? ApiException)?.let {
            // Only ApiException errors show an alert; any other throwable is tracked but shows
            // nothing. The title is hidden when the activity classifies the code as a no-network
            // error.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
                onOkButtonClick = ::navigateToListTab
            )
        }
    }

    /**
     * 特典一覧の表示
     * @param response ItemListResponse
     */
    private fun handleItemList(response: ItemListResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // The list is shown only if at least one entry has the first-item type; otherwise the
            // empty-state text replaces it, whatever other entries exist.
            if (viewModel.itemList.findLast { it.type == ItemListType.TYPE_FIRST_ITEM } != null) {
                recyclerViewItemList.makeVisible()
                tvNoItem.makeGone()
                adapter.notifyDataSetChanged()
            } else {
                recyclerViewItemList.makeGone()
                tvNoItem.makeVisible()
            }
            // KARTE
            response.sceneList?.forEach { it.itemInfoList?.size }
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_quest_ListItem",
                "epos_lifeapp_アイテム一覧"
            )
            // Returning here keeps the success path from also running the error tracking and
            // dialog below.
            return
        }

        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_quest_ListItem",
            "epos_lifeapp_アイテム一覧"
        )
        // API通信のエラーメッセージ処理
        (activity as? BaseActivity)?.showErrorDialog(
            detailCode = response.detailCode,
            message = response.errorMessage,
        ) {
            // This lambda is handed to showErrorDialog; it shows a one-button alert with the close
            // label, whose OK returns to the list tab.
            showErrorAlertOneButton(
                message = response.errorMessage,
                buttonText = getString(R.string.errorAlertCloseTitle),
                onOkButtonClick = ::navigateToListTab
            )
        }
    }

    /**
     * 一覧タブを選択状態にする
     */
    private fun navigateToListTab() {
        (parentFragment as? QuestListFragment)?.selectTab(
            position = 0,
            isFromDeepLink = true
        )
    }
}
