/*
 * Shows a screen of entries that, when tapped, open detail or settings pages through the
 * grandparent container fragment. Life-event entries navigate straight away with a value read from
 * the settings source's cached category. Security entries first make a request, then open a page
 * on a success result code or show an error dialog. A loading stream from the same source drives
 * the activity's loading flag while the view exists; that subscription is made in onViewCreated
 * and disposed in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.attimelikethese

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikFragment
import kotlinx.android.synthetic.main.fragment_at_time_like_these.*
import settings.SettingsDataSource
import settings.SettingsRepositoryImpl

/**
 * My EPOS "こんな時は" screen: links for life events (card loss, moving, marriage,
 * employment, travel) and for security related settings.
 */
class AtTimeLikeTheseFragment : BaseFragment() {

    /**
     * Factory with no arguments, so the fragment carries no state in its arguments.
     */
    companion object {
        fun create() =
            AtTimeLikeTheseFragment()
    }

    /**
     * Built on first use, which is inside bindClickListeners from onViewCreated, so requireContext
     * runs while the fragment is attached; it would throw if first touched while detached.
     */
    private val viewModel: SettingsDataSource by lazy {
        val context = requireContext()
        SettingsRepositoryImpl(LocalRepository(context), EposRepository())
    }

    /**
     * Holds a closure that disposes the loading subscription, or null when there is none, so the
     * raw Disposable need not be stored.
     */
    private var disposeLoading: (() -> Unit)? = null

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    /**
     * Nothing is reloaded on resume; each security entry fetches fresh data at tap time instead.
     */
    override fun refreshOnResume() { }

    /**
     * Ignores isInitialState and sends the same screen-view event on every call, including the one
     * made from the tab-selected callback.
     */
    override fun onBackStateChanged(isInitialState: Boolean) =
        KarteTracker.trackKarteScreenView("epos_lifeapp_VELROVIK_InSuchCases", "epos_lifeapp_VELROVIK_こんな時は")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(
            R.layout.fragment_at_time_like_these, container, false
        )

    /**
     * Called once per view creation; it wires the loading stream and every tap handler on the
     * current view.
     */
    private fun bindClickListeners() {

        // Disposes any earlier loading subscription first, so a recreated view does not leave two
        // subscribers setting the activity flag.
        disposeLoading?.invoke()
        // The resulting Disposable is wrapped in a lambda that disposes it when invoked.
        disposeLoading = viewModel.getLoadingSubject().observeOnUiThread()
            .subscribe {
                // Each loading value from the settings source is forwarded to the activity as it
                // arrives on the UI thread.
                setActivityFlag(it)
            }
            .let { d -> { d.dispose() } }

        // Life-event entries make no request: they read the cached category, and a missing
        // category or field passes null on to navigateToDetail.
        vCardLost.disableMultipleClick {
            navigateToDetail(viewModel.getVelroVikCategory()?.lossStoleDamage?.readValue)
        }

        // Fetches the countermeasure info on each tap; the result goes to onCounterMeasureResult
        // and any error to onError.
        vSecurity.disableMultipleClick {
            viewModel.getCounterMeasureInfo()
                .observeOnUiThread()
                .subscribe({ onCounterMeasureResult(it) }, { onError(it) })
        }

        vMoving.disableMultipleClick {
            navigateToDetail(viewModel.getVelroVikCategory()?.homeMoving?.readValue)
        }

        vMarry.disableMultipleClick {
            navigateToDetail(viewModel.getVelroVikCategory()?.marriage?.readValue)
        }

        vEmployment.disableMultipleClick {
            navigateToDetail(viewModel.getVelroVikCategory()?.findingEmployment?.readValue)
        }

        vTravel.disableMultipleClick {
            navigateToDetail(viewModel.getVelroVikCategory()?.travel?.readValue)
        }

        // Same request and response pattern as the security entry, using the overuse info and
        // onOverUseResult.
        vPreventOverseas.disableMultipleClick {
            viewModel.getOverUseInfo()
                .observeOnUiThread()
                .subscribe({ onOverUseResult(it) }, { onError(it) })
        }

        // Same pattern again, with the authentication request and onAuthenticationResult.
        vSmartphonePayment.disableMultipleClick {
            viewModel.getAuthentication()
                .observeOnUiThread()
                .subscribe({ onAuthenticationResult(it) }, { onError(it) })
        }
    }

    /**
     * The container is expected two levels up, as the parent of VelroVikFragment. If that cast
     * fails, the tap does nothing and shows no message. A null readValue, such as when
     * velroVikCategory is not loaded, is passed on unchanged.
     */
    private fun navigateToDetail(readValue: String?) {
        (parentFragment?.parentFragment as? VelroVikContainerFragment)
            ?.openDetail(readValue = readValue, canClose = true)
    }

    /**
     * A matching result code opens the countermeasure page with the three flags from the response;
     * any other code goes to the activity's error dialog.
     */
    private fun onCounterMeasureResult(response: SettingCounterMeasureInfoResponse) {
        with(response) {
            if (resultCode == ApiResultStatus.SUCCESS.code) {
                (parentFragment?.parentFragment as? VelroVikContainerFragment)
                    ?.openCounterMeasure(
                        realtimeUseNotifFlg = realtimeUseNotifFlg,
                        overSeaUseStopRegistFlg = overSeaUseStopRegistFlg,
                        virtualCardRegistFlg = virtualCardRegistFlg
                    )
            } else {
                (activity as? BaseActivity)?.let {
                    // Gets the detail code and message from the response, plus a lambda that shows
                    // a one-button alert with the same message and a close button; showErrorDialog
                    // decides whether that lambda runs.
                    it.showErrorDialog(detailCode, errorMessage) {
                        it.showErrorAlertOneButton(
                            message = errorMessage,
                            titleButton = it.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Same split as onCounterMeasureResult, passing the two notification flags to the overuse
     * prevention page.
     */
    private fun onOverUseResult(response: SettingOverUseInfoResponse) {
        with(response) {
            if (resultCode == ApiResultStatus.SUCCESS.code) {
                (parentFragment?.parentFragment as? VelroVikContainerFragment)
                    ?.openOverusePrevention(
                        meyasuNotifFlg = meyasuNotifFlg,
                        realtimeUseNotifFlg = realtimeUseNotifFlg
                    )
            } else {
                (activity as? BaseActivity)?.let {
                    it.showErrorDialog(detailCode, errorMessage) {
                        it.showErrorAlertOneButton(
                            message = errorMessage,
                            titleButton = it.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs both a success code and a non-null authenticationConfig to navigate.
     */
    private fun onAuthenticationResult(response: WelroVioGetAuthenticationResponse) {
        with(response) {
            if (resultCode == ApiResultStatus.SUCCESS.code) {
                // A successful response with no config does nothing and shows no message.
                authenticationConfig?.let {
                    (parentFragment?.parentFragment as? VelroVikContainerFragment)
                        ?.openSmartPhonePayment(it)
                }
            } else {
                (activity as? BaseActivity)?.let {
                    it.showErrorDialog(detailCode, errorMessage) {
                        it.showErrorAlertOneButton(
                            message = errorMessage,
                            titleButton = it.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    private fun onError(e: Throwable) {
        with(e) {
            // Only ApiException reaches the user. Any other Throwable is dropped without feedback.
            // The no-network form is shown only when the host is a BaseActivity and it reports
            // the code as a no-network error.
            if (this is ApiException) {
                showErrorAlertOneButton(
                    message = errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(code) ?: false
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound here instead of in onCreateView because the synthetic view
        // references need the inflated view.
        bindClickListeners()

        (parentFragment as? VelroVikFragment)?.onTab2Selected = {
            onBackStateChanged(true)
        }
    }

    /**
     * The loading subscription is disposed before super, and the field is cleared so a later
     * bindClickListeners has nothing stale to invoke.
     */
    override fun onDestroyView() {
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }
}
