/*
 * Shows the completion page for one of two tutorials: fixed-cost, or the variable variant when
 * moveToZaltaTix is set. That one argument picks the background, the analytics event and the menu
 * container. Tapping tvNext logs the event and requests the tutorial status with read = true for
 * that container. A SUCCESS reply stores the returned read flag locally and finishes the host with
 * RESULT_OK. A FAILURE reply or a thrown ApiException shows an error alert. The pending request's
 * dispose call is kept and run in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.completetutorial

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import tutorial2.TutorialRepository2

class FixedCostTutorialCompleteFragment : BaseFragment() {

    companion object {
        /**
         * Argument key inside the fragment's bundle; it is not the activity's intent extra key.
         */
        private const val KEY_MOVE_TO_NON_FIXED_COST = "key_move_to_non_fixed_cost"

        /**
         * The flag goes into arguments rather than a field, so it is still present when the
         * framework recreates the fragment.
         */
        fun newInstance(moveToZaltaTix: Boolean): FixedCostTutorialCompleteFragment {
            return FixedCostTutorialCompleteFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_MOVE_TO_NON_FIXED_COST, moveToZaltaTix)
                }
            }
        }
    }

    /**
     * Stays false until onViewCreated copies it from the arguments; a missing bundle also leaves
     * it false.
     */
    private var moveToZaltaTix: Boolean = false

    /**
     * Holds the dispose call of the latest status request. It is set in fetchTutorialSetting and
     * run and cleared in onDestroyView, so a reply that arrives after the view is gone is not
     * handled.
     */
    private var disposeTutorialStatus: (() -> Unit)? = null

    private val viewModel: TutorialRepository2 by lazy {
        TutorialRepository2(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_fix_cost_complete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getTutorialSubject().observeOnUiThread().subscribe { setActivityFlag(it) }
        moveToZaltaTix = arguments?.getBoolean(KEY_MOVE_TO_NON_FIXED_COST, false)
            ?: false

        // true shows the variable-cost background, false the fixed-cost one.
        if (moveToZaltaTix) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundResource(R.drawable.bg_non_fixed_tutorial_complete)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundResource(R.drawable.bg_fixed_tutorial_complete)
        }
        setupNextButton()
    }

    private fun setupNextButton() {
        requireView().findViewById<TextView>(R.id.tvNext).disableMultipleClick {
            // true maps to DORVELIN_VARIABLE and false to DORVELIN_FIXED. The event is logged
            // before the request, so it is counted even if the request later fails.
            val container = if (moveToZaltaTix) {
                MenuContainer.DORVELIN_VARIABLE.value
            } else {
                MenuContainer.DORVELIN_FIXED.value
            }

            trackTutorialCompletion()

            fetchTutorialSetting(container)
        }
    }

    private fun trackTutorialCompletion() {
        // Each branch sends its own set of event names and labels, chosen by the same flag that
        // picks the container.
        if (moveToZaltaTix) {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_dorvelin_VariableCostsTutorial6",
                "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u4ee5\u5916\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb6",
                "epos_lifeapp_dorvelin_VariableCostsTutorialEnd",
                "\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u4ee5\u5916\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb\u2465\u306e\u300c\u306f\u3058\u3081\u308b\u300d\u3092\u62bc\u4e0b\u3059\u308b"
            )
        } else {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_dorvelin_FixedCostsTutorial5",
                "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5",
                "epos_lifeapp_dorvelin_FixedCostTutorialEnd",
                "\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb\u2464\u306e\u300c\u306f\u3058\u3081\u308b\u300d\u3092\u62bc\u4e0b\u3059\u308b"
            )
        }
    }

    private fun fetchTutorialSetting(container: String) {
        // The reply is delivered on the UI thread: a response goes to handleResponse and an error
        // to handleError.
        val disposable = viewModel.requestTutorialStatus(
            targetId = container,
            read = true
        ).observeOnUiThread().subscribe(
            { result -> handleResponse(result) },
            { throwable -> handleError(throwable) }
        )
        disposeTutorialStatus = { disposable.dispose() }
    }

    private fun handleResponse(result: TutorialSettingResponse) {
        // Result codes other than SUCCESS and FAILURE fall through with no action, and the screen
        // stays open.
        when (result.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // The read flag is stored before finishing, so it is already saved when the caller
                // receives RESULT_OK.
                saveReadFlag(result)
                finishWithResult()
            }
            // showErrorDialog is given a fallback that shows a one-button alert with the
            // server message.
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(
                    detailCode = result.detailCode,
                    message = result.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = result.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun handleError(throwable: Throwable) {
        // Only an ApiException produces an alert; any other throwable is ignored.
        val apiException = (throwable as? ApiException) ?: return
        showErrorAlertOneButton(
            message = apiException.errorMessage,
            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                code = apiException.code
            ) ?: false,
            buttonText = getString(R.string.errorAlertCloseTitle)
        )
    }

    private fun finishWithResult() {
        (activity as? FixedCostTutorialCompleteActivity)?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun saveReadFlag(result: TutorialSettingResponse) {
        // The response's targetId, not the local flag, decides which stored flag is updated. Other
        // targetIds, or a null readFlag, store nothing.
        when (result.targetId) {
            MenuContainer.DORVELIN_FIXED.value -> {
                result.readFlag?.let { viewModel.updateFixedHouseReadFlag(it) }
            }
            MenuContainer.DORVELIN_VARIABLE.value -> {
                result.readFlag?.let { viewModel.updateVariableHouseReadFlag(it) }
            }
        }
    }

    override fun onDestroyView() {
        // Disposing here drops a reply that is still pending, so handleResponse and handleError
        // never run after the view is gone.
        disposeTutorialStatus?.invoke()
        disposeTutorialStatus = null
        super.onDestroyView()
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(backPressEnabled: Boolean) {
    }
}
