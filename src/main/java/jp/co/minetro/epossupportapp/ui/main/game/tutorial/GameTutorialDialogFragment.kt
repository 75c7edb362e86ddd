/*
 * Shows a game tutorial dialog sized to the screen minus margins, closed through one button. When
 * the creator passed true to newInstance, closing first fetches the tutorial setting through the
 * repository. Success marks the menu read, dismisses the dialog and runs completionCallback; a
 * failure result or an ApiException shows an error and leaves the dialog open. Otherwise closing
 * just dismisses. Each Rx subscription registers a dispose lambda in viewDisposers, which
 * onDestroyView runs and empties, and the repository's loading stream drives the activity's
 * loading indicator while the view exists.
 */
package jp.co.minetro.epossupportapp.ui.main.game.tutorial

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import tutorial4.TutorialRepository2
import tutorial4.TutorialRepositoryImpl

class GameTutorialDialogFragment : BaseDialogFragment() {

    override val layoutRes: Int get() = R.layout.dialog_fragment_game_tutorial

    var completionCallback: (() -> Unit) = {}

    /**
     * Built lazily so requireContext is only called on first use, once the fragment is attached.
     */
    private val viewModel: TutorialRepository2 by lazy {
        TutorialRepositoryImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    private val viewDisposers = mutableListOf<() -> Unit>()

    private fun subscribeSettings() {
        val disposable = viewModel.fetchTutorialSetting()
            .observeOnUiThread()
            .subscribe(
                { result ->
                    if (result.resultCode == ApiResultStatus.FAILURE.code) {
                        (activity as? BaseActivity)?.showErrorDialog(
                            result.detailCode,
                            result.errorMessage,
                        ) {
                            showErrorAlertOneButton(
                                message = result.errorMessage,
                                title = getString(R.string.errorAlertCloseTitle),
                            )
                        }
                    } else {
                        viewModel.markMenuRead()
                        dismissDialog()
                        completionCallback()
                    }
                },
                {
                    it.handleError()
                }
            )
        viewDisposers.add { disposable.dispose() }
    }

    private fun Throwable.handleError() {
        // Only ApiException produces an alert, with its title hidden when the activity reports the
        // code as a no-network error; other throwables are not surfaced.
        when (this) {
            is ApiException -> {
                val errorMessage = errorMessage
                showErrorAlertOneButton(
                    message = errorMessage,
                    isTitleHidden = (activity as? BaseActivity)
                        ?.isNoNetworkError(code) ?: false,
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.let { window ->
                val screenWidth = context.getWidthScreen() - 30.convertDpToPx(context)
                // Width drops 30dp and height 60dp from the screen, e.g. 1080x1920px at a density
                // where 30dp is 90px gives 990x1740px.
                val screenHeight = context.getHeightScreen() - 60.convertDpToPx(context)
                window.setLayout(screenWidth, screenHeight)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loadingDisposable = viewModel.loadingSubject
            .observeOnUiThread()
            .subscribe { isLoading -> setActivityLoading(isLoading) }
        viewDisposers.add { loadingDisposable.dispose() }

        setupCloseButton()
    }

    private fun setupCloseButton() {
        val btnGameClose = requireView().findViewById<TextView>(R.id.btnGameClose)
        btnGameClose.onClickWithAvoidRapidAction {
            // A missing bundle or missing key both evaluate to false here, so the default is a
            // plain dismiss without completionCallback.
            val canCallApi = arguments?.getBoolean(KEY_CAN_CALL_API_TO_READ_MENU) == true
            if (canCallApi) {
                subscribeSettings()
            } else {
                dismissDialog()
            }
        }
    }

    override fun onDestroyView() {
        // Disposes before super so no subscription touches a destroyed view; clearing keeps the
        // next view from rerunning old disposers.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        KarteTracker.enableIamDisplay(true)
    }

    companion object {
        private const val KEY_CAN_CALL_API_TO_READ_MENU = "key_can_call_api"

        fun newInstance(canCallApiToReadMenu: Boolean) = GameTutorialDialogFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_CAN_CALL_API_TO_READ_MENU, canCallApiToReadMenu) }
        }
    }
}
