/*
 * Shows the seventh tutorial step and decides which step follows it. When the view is created, it
 * subscribes to the view model's activity-flag and tutorial-setting streams on the UI thread. Each
 * subscription registers a dispose callback in disposers, and onDestroyView runs and clears that
 * list. A failed setting result or an ApiException error leads to an alert whose button pops this
 * step from the parent container. The start button asks the view model whether to add PriteRix
 * guidance or the nine tutorial next.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.seven

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attrs.ViewIds
import app.viewmodel.SevenTutorialViewModel
import app.viewmodel.SevenTutorialViewModelImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialContainerFragment

class SevenTutorialFragment : BaseFragment() {

    companion object {
        fun create(): SevenTutorialFragment {
            return SevenTutorialFragment()
        }
    }
    /**
     * Built on first access, so that access must happen while the fragment is attached, because
     * requireContext throws otherwise. The instance outlives view recreation, while its
     * subscriptions do not.
     */
    private  val viewModel: SevenTutorialViewModel by lazy {
        SevenTutorialViewModelImpl(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Each entry disposes one subscription made for the current view, which pairs subscriptions
     * made in onViewCreated with teardown in onDestroyView.
     */
    private val disposers = mutableListOf<() -> Unit>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_seven_tutorial, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Emissions are delivered on the UI thread, so setActivityFlag can touch the fragment
        // safely.
        viewModel.activityFlag()
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }
            .also { d -> disposers.add { d.dispose() } }
        observeResponses()
        setupStartButton()
    }

    // オブザーバ定義
    private fun observeResponses() {
        viewModel.tutorialSettingResult()
            .observeOnUiThread()
            .subscribe(
                { response -> handleSettingResponse(response) },
                { error -> showError(error) }
            )
            .also { d -> disposers.add { d.dispose() } }
    }

    /** エラーダイアログを表示して戻る */
    private fun showError(error: Throwable) {
        // Only ApiException errors show a dialog; any other Throwable returns here without
        // feedback.
        val apiError = (error as? ApiException) ?: return
        val message = apiError.errorMessage
        // For network errors the alert is shown without a title; if there is no BaseActivity, the
        // title is kept.
        val isNoNetwork = (activity as? BaseActivity)?.isNoNetworkError(apiError.code) ?: false
        showErrorAlertOneButton(message = message, isTitleHidden = isNoNetwork) {
            (parentFragment as? TutorialContainerFragment)?.popChildFragment()
        }
    }

    /**
     * Acts only when resultCode equals the FAILURE code; every other result code is ignored.
     */
    private fun handleSettingResponse(response: TutorialSettingResponse) {
        // 設定更新は失敗時のみエラーダイアログ
        if (response.resultCode == ApiResultStatus.FAILURE.code) {
            // セッションエラーをチェックしてから、通常のエラーダイアログを表示
            val baseActivity = activity as? BaseActivity ?: return
            // The lambda given here builds the one-button alert. Whether and when it runs is
            // decided by showErrorDialog, which is given the detail code first.
            baseActivity.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                ) {
                    // エラー時はフラグメントを閉じる
                    (parentFragment as? TutorialContainerFragment)?.popChildFragment()
                }
            }
        }
    }

    private fun setupStartButton() {
        // Unlike the safe casts elsewhere, this cast throws if the view is missing or is not a
        // TextView.
        val startButton = findViewCached(ViewIds.btnStart) as TextView
        startButton.disableMultipleClick {
            // The view model's answer is read at tap time, not when the button is bound.
            if (viewModel.shouldShowPriteRixGuidance()) {
                (parentFragment as? TutorialContainerFragment)?.addPriteRixGuidance()
            } else {
                (parentFragment as? TutorialContainerFragment)?.addNineTutorial()
            }

        }

    }

    /**
     * A miss falls back to findViewById and stores only non-null results.
     */
    fun findViewCached(resId: Int): View? {
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackStateItem: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // The list is cleared after disposing so a later onViewCreated starts empty and no dispose
        // runs twice.
        disposers.forEach { it() }
        disposers.clear()
    }
}
