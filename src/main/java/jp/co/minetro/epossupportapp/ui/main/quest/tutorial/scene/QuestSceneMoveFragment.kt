/*
 * Shows a coaching screen whose title is built from the view model's coaching words, and plays a
 * Lottie animation. Each Next tap subscribes to the view model's move result. A success result
 * code sets RESULT_OK on the host activity and finishes it. Any other code shows an error dialog,
 * and a stream error that is an ApiException shows a one-button alert. Each Next subscription is
 * kept as a dispose function in moveDisposers and released in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.tutorial.scene

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneMoveResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeStatusBarTransparent
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

import viewmodel.QuestSceneMoveViewModel
import viewmodel.QuestSceneMoveViewModelImpl

class QuestSceneMoveFragment : BaseFragment() {

    /**
     * Built on first use, which happens in onViewCreated; it needs requireContext, so it must not
     * be touched before the fragment is attached.
     */
    private val viewModel: QuestSceneMoveViewModel by lazy {
        QuestSceneMoveViewModelImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    /**
     * Gets one entry for each Next tap that passes disableMultipleClick; all entries are called
     * and then cleared in onDestroyView.
     */
    private val moveDisposers = mutableListOf<() -> Unit>()

    /* -------------------------------------------------------------- *
     * companion
     * -------------------------------------------------------------- */
    companion object FACTORY {
        fun newInstance(): QuestSceneMoveFragment {
            return QuestSceneMoveFragment()
        }
    }

    /* -------------------------------------------------------------- *
     * life cycle
     * -------------------------------------------------------------- */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.makeStatusBarTransparent(R.color.colorMenuOtoku)

        // Passes each activityFlag value to setActivityFlag on the UI thread.
        viewModel.activityFlag.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }

        bindTitle()
        setupNextButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_scene_move, container, false)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops a late move result from reaching
        // handleResponse, which calls requireView.
        moveDisposers.forEach { it() }
        moveDisposers.clear()
        super.onDestroyView()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isBackState: Boolean) = Unit

    private fun setupNextButton() {
        requireView().findViewById<TextView>(R.id.tvNext).disableMultipleClick {
            // Each tap starts a new subscription: a result goes to handleResponse and an error
            // goes to showError.
            val moveSubscription = viewModel.moveResult.observeOnUiThread().subscribe(
                { handleResponse(it) },
                { showError(it) })
            moveDisposers.add(moveSubscription::dispose)
        }
    }

    private fun bindTitle() {
        // A null coaching or a null word becomes an empty argument, so getString always gets both
        // format arguments.
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.questRoomMoveCoachingTitle,
            viewModel.coaching?.roomMoveWordLineOne?.readValue ?: "",
            viewModel.coaching?.roomMoveWordLineTwo?.readValue ?: "")

        requireView().findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
    }

    private fun showError(e: Throwable) {
        (e as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    private fun handleResponse(response: SceneMoveResponse) {
        // The second argument is ignoreCase = false, so the result code must match the SUCCESS
        // code exactly, including case.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code, false)) {
            // Makes Next unclickable so that no further move request starts while the activity
            // finishes.
            requireView().findViewById<TextView>(R.id.tvNext).isClickable = false
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    // This block is handed to showErrorDialog, and when run it shows the response
                    // message with a close button.
                    baseActivity.showErrorAlertOneButton(
                        message = response.errorMessage,
                        titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }
}
