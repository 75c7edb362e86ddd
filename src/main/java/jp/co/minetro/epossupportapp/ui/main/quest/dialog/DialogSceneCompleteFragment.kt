/*
 * Shows a dialog that cannot be cancelled when a quest scene is finished. It fills the title and
 * an optional next-scene message from the view model's scene info. Scene completion is requested
 * only when the close button is tapped. A success result code moves on to the next screen. A
 * failure code shows either a special alert or the activity's generic error dialog, and an
 * ApiException shows a one-button alert. The loading indicator follows completeSubject from
 * onViewCreated, and hosts may set onBeforeNavigate and onViewReady before showing.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.SceneCompleteErrorCode
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneCompleteResponse
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.tutorial.scene.QuestSceneMoveActivity
import app.analytics.KarteTracker
import app.scene.SceneCompletion
import app.scene.SceneCompletionImpl
import me.grantland.widget.AutofitTextView

class DialogSceneCompleteFragment : BaseDialogFragment() {

    companion object {
        fun create() = DialogSceneCompleteFragment()
    }

    /**
     * Called in navigateToQuestScene before both the coaching and non-coaching branches. Defaults
     * to a no-op.
     */
    var onBeforeNavigate: () -> Unit = {}
    /**
     * Invoked last in onViewCreated, after the texts and the close button are bound.
     */
    var onViewReady: () -> Unit = {}

    /**
     * Built on first access because requireContext() throws before the fragment is attached. The
     * first access here is in onViewCreated.
     */
    private val viewModelLazy = lazy<SceneCompletion> {
        SceneCompletionImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }
    private val viewModel by viewModelLazy

    override val layoutRes: Int get() = R.layout.dialog_quest_scene_complete

    /**
     * Skips showing when the manager has saved its state or is destroyed, because committing the
     * dialog transaction then would throw IllegalStateException.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved && !manager.isDestroyed) {
            super.show(manager, tag)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The local copy allows the smart cast to non-null, which the mutable property would not
        // allow.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible, over a
                // light 0.25 dim.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setDimAmount(0.25f)
            }
        }

        // Back presses and outside taps are both disabled, so the dialog closes only through the
        // close-button flow.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(
            layoutRes,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Each emitted value switches the host activity's loading indicator on or off while the
        // completion request runs.
        viewModel.completeSubject.observeOnUiThread()
            .subscribe { show -> setActivityLoading(show) }
        bindSceneText()
        setupCloseButton()
        onViewReady()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen width once the dialog is started.
        dialog?.window?.let { window ->
            val wl = window.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wl
        }
    }

    /**
     * クエストシーン完了関連 テキストのバインド
     */
    private fun bindSceneText() {

        // karte用ログ
        KarteTracker.trackScreenViewNoIam("epos_lifeapp_quest_InitialRoomCompletionPOPUP", "epos_lifeapp_エポスクエスト_初期部屋完成POPUP")

        // クエスト名
        requireView().findViewById<AutofitTextView>(R.id.tvTitle).text =
            context?.getString(
                R.string.questSceneComplateTitle,
                viewModel.sceneInfo?.sceneLogicalName.orEmpty()
            )

        // When nextSceneInfo or its name is null, the message view is hidden and only the title is
        // shown.
        val nextName = viewModel.sceneInfo?.nextSceneInfo?.sceneLogicalName
        if (nextName != null) {
            // 次のクエスト名
            requireView().findViewById<AutofitTextView>(R.id.tvMessage).apply {
                makeVisible()
                text = this@DialogSceneCompleteFragment.context?.getString(
                    R.string.questSceneComplateDescription,
                    nextName
                )
            }
        } else {
            requireView().findViewById<AutofitTextView>(R.id.tvMessage).makeGone()
        }
    }

    /**
     * 閉じるボタン
     */
    private fun setupCloseButton() {
        // The click is guarded against rapid repeats so that double taps do not send duplicate
        // completion requests.
        requireView().findViewById<TextView>(R.id.tvClose).onClickWithAvoidRapidAction {
            observeResponse()
        }
    }

    private fun observeResponse() {
        // Every accepted tap sends a new request. A response goes to handleResponse and any error
        // goes to showApiError.
        viewModel.requestSceneComplete().observeOnUiThread()
            .subscribe({
                handleResponse(it)
            }, {
                showApiError(it)
            })
    }

    // 正常系
    private fun handleResponse(response: SceneCompleteResponse) {
        when {
            // API成功なら次画面へ
            response.resultCode.orEmpty().startsWith(ApiResultStatus.SUCCESS.code) -> {
                navigateToQuestScene()
            }

            // API失敗時
            response.resultCode.orEmpty().startsWith(ApiResultStatus.FAILURE.code) -> {
                // 特殊処理
                if (response.detailCode == SceneCompleteErrorCode.API_DETAIL_CODE_5041.code) {
                    // karteログ (API詳細エラーコード付きでエラーポップが表示)
                    KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.sceneCompleteButtonTitle),
                        onOkButtonClick = {
                            viewModel.clearDataQuest()
                            ((parentFragment as? QuestContainerFragment)?.getCurrentFragment()
                                as? QuestFragment)?.reloadQuest()
                        }
                    )
                } else {
                    // 汎用エラー
                    (activity as? BaseActivity)?.run {
                        // Other failures go to the activity's error dialog. A one-button alert
                        // with the same message is passed to it as the trailing callback.
                        showErrorDialog(
                            detailCode = response.detailCode,
                            message = response.errorMessage
                        ) {
                            showErrorAlertOneButton(
                                message = response.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                    }
                }
            }
        }
    }

    // 異常系
    private fun showApiError(error: Throwable) {
        // Throwables that are not ApiException are ignored here. The title is hidden when the
        // activity classifies the error code as a no-network error.
        if (error is ApiException) {
            val baseActivity = activity as? BaseActivity
            showErrorAlertOneButton(
                message = error.message,
                isTitleHidden = baseActivity?.isNoNetworkError(error.code) ?: false
            )
        }
    }

    private fun navigateToQuestScene() {
        onBeforeNavigate()
        // In coaching mode the dialog simply closes. Otherwise QuestSceneMoveActivity is started
        // from MainActivity with request code 7777, so its result returns to that activity. If the
        // host is not a MainActivity, nothing is launched but the dialog is still dismissed.
        if (viewModel.isSceneMoveCoaching()) {
            dismiss()
        } else {
            (activity as? MainActivity)?.let { activity ->
                val intent = Intent(activity, QuestSceneMoveActivity::class.java)
                activity.startActivityForResult(
                    intent,
                    7777
                )
            }
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
