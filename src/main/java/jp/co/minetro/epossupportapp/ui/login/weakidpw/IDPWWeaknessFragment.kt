/*
 * Shows a post-login screen telling the user that their ID, password or both must or may be
 * changed. The title, the message and whether a "change later" button is shown are chosen from a
 * division string passed in the fragment arguments. newInstance packs that division and a
 * first-registration flag into the arguments; onViewCreated subscribes to the presenter's loading
 * stream, forwards the biometric result and calls setupMessages, which also wires both buttons.
 * The change button hands control to LoginActivity, while the later button logs an analytics
 * action, notifies the activity and calls reloadStatus, whose outcome goes to handleLoginResponse
 * or showError. Views are reached through findCachedView, and onDestroyView releases both the view
 * cache and the loading subscription.
 */
package jp.co.minetro.epossupportapp.ui.login.weakidpw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.KarteTracker
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.VulnerabilityDiv
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import login4.PostLoginUpdater
import login4.PostLoginUpdaterImpl

class IDPWWeaknessFragment : BaseFragment() {

    // Views looked up by id, kept until the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Ends the loading-state subscription of the current view
    private var disposeLoading: (() -> Unit)? = null

    /**
     * Built on first use because requireContext throws before the fragment is attached; every
     * later getPresenter call returns this same instance, so the biometric flag set in
     * onViewCreated is seen by reloadStatus and handleLoginResponse.
     */
    private val presenterLazy by lazy {
        PostLoginUpdaterImpl(
            LocalRepository(requireContext()),
            LoginRepository()
        )
    }

    private fun getPresenter(): PostLoginUpdater = presenterLazy

    companion object {
        /**
         * These keys must match the ones read in onViewCreated; a null division is stored as null.
         */
        fun newInstance(
            vulnerabilityDiv: String?,
            isFromFirstRegistration: Boolean
        ): IDPWWeaknessFragment {
            return IDPWWeaknessFragment().apply {
                arguments = Bundle().apply {
                    putString("VULNERABILITY_DIVISION", vulnerabilityDiv)
                    putBoolean("IS_FROM_FIRST_REGISTRATION", isFromFirstRegistration)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_idpw_weakness_error, container, false)

    /**
     * Disposing ends the loading subscription so it no longer calls setActivityFlag for a
     * destroyed view; clearing the cache drops the old views, since the next onCreateView inflates
     * new instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposeLoading?.invoke()
        disposeLoading = null
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Checks the map first, then searches the current root and stores any hit; returns null when
     * no view exists yet or the id is absent, and the non-null casts in setupMessages throw on
     * null, so every id used there must exist in the inflated layout.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Records the screen view under the same name and class in both trackers.
     */
    override fun onBackStateChanged(isBack: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_login_ForcedIDPWChange",
            "epos_lifeapp_ID\u30fbPW\u5909\u66f4",
            track2Ga = false
        )

        FirebaseAnalyticsTracker.trackScreenView(
            screenName = "epos_lifeapp_login_ForcedIDPWChange",
            screenClass = "epos_lifeapp_ID\u30fbPW\u5909\u66f4"
        )
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
        // Do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ending any earlier subscription first leaves only one active; the let wraps the
        // Disposable in a lambda that onDestroyView calls.
        disposeLoading?.invoke()
        disposeLoading = getPresenter().getLoadingSubject().observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
            .let { d -> { d.dispose() } }

        // Only a LoginActivity host supplies a value, so with any other host the presenter's
        // biometric setting is left unchanged.
        val useBiometric = (activity as? LoginActivity)?.isBiometricLoginSucceeded()
        useBiometric?.let {
            getPresenter().setBiometricUsing(it)
        }

        // A missing arguments bundle yields a null division and false for the flag.
        setupMessages(
            arguments?.getString("VULNERABILITY_DIVISION", ""),
            arguments?.getBoolean("IS_FROM_FIRST_REGISTRATION") ?: false
        )
    }

    /**
     * Sends the auto-login checkbox state of LoginActivity, or false with any other host; success
     * goes to handleLoginResponse and errors to showError, both on the UI thread.
     */
    private fun reloadStatus() {
        getPresenter().updateAfterLogin((activity as? LoginActivity)?.isAutoLoginChecked() ?: false)
            .observeOnUiThread()
            .subscribe({ response ->
                handleLoginResponse(response)
            }, { error: Throwable ->
                showError(error)
            })
    }

    private fun setupMessages(div: String?, isFromFirstRegistration: Boolean) {
        // Forced divisions hide the later button and change-later divisions show it; a division
        // matching no branch leaves the layout's own texts, but both buttons are still wired
        // below.
        when (div) {
            VulnerabilityDiv.FORCE_CHANGE_ID.div -> {
                (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitleIdChange)
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.GONE
                (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorIdChangeMessage)
            }

            VulnerabilityDiv.FORCE_CHANGE_PW.div -> {
                (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitlePasswordChange)
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.GONE
                (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorPasswordChangeMessage)
            }

            VulnerabilityDiv.FORCE_CHANGE_ID_PW.div -> {
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.GONE
                // Example: FORCE_CHANGE_ID_PW with isFromFirstRegistration true shows the same
                // password-only title and message as FORCE_CHANGE_PW, yet the combined division is
                // still what openIdPwUpdate receives.
                if (isFromFirstRegistration) {
                    (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitlePasswordChange)
                    (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorPasswordChangeMessage)
                } else {
                    (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitleIdPasswordChange)
                    (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorIDPasswordChangeMessage)
                }
            }

            // Same texts as the forced ID case, except that the later button is made visible.
            VulnerabilityDiv.CHANGE_LATER_ID.div -> {
                (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitleIdChange)
                (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorIdChangeMessage)
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.VISIBLE
            }

            VulnerabilityDiv.CHANGE_LATER_PW.div -> {
                (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitlePasswordChange)
                (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorPasswordChangeMessage)
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.VISIBLE
            }

            VulnerabilityDiv.CHANGE_LATER_ID_PW.div -> {
                (findCachedView(R.id.tvWeaknessChangeLater) as TextView).visibility = View.VISIBLE
                // As with the forced combined case, a first registration switches the combined
                // division to the password-only texts.
                if (isFromFirstRegistration) {
                    (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitlePasswordChange)
                    (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorPasswordChangeMessage)
                } else {
                    (findCachedView(R.id.tvWeaknessTitle) as TextView).text = getString(R.string.weaknessErrorTitleIdPasswordChange)
                    (findCachedView(R.id.tvWeaknessMessage) as TextView).text = getString(R.string.weaknessErrorIDPasswordChangeMessage)
                }
            }
        }

        (findCachedView(R.id.tvWeaknessChange) as TextView).onClickWithAvoidRapidAction {
            (activity as? LoginActivity)?.openIdPwUpdate(
                div.orEmpty(),
                isFromFirstRegistration
            )
        }

        (findCachedView(R.id.tvWeaknessChangeLater) as TextView).onClickWithAvoidRapidAction {
            // Logged on every tap of the later button, before the activity is checked, so the
            // action is recorded whatever the host is.
            FirebaseAnalyticsTracker.trackAction(
                screenName = "epos_lifeapp_login_ForcedIDPWChange",
                screenClass = "epos_lifeapp_ID\u30fbPW\u5909\u66f4",
                actionName = "epos_lifeapp_IdPwChangeLater",
                actionNameJP = "\u3042\u3068\u3067\u5909\u66f4\u3059\u308b"
            )
            (activity as? LoginActivity)?.onIdPwChangeLater()
            // Runs after the activity has been told the change is deferred; the update result then
            // decides whether login completes or an error is shown.
            this@IDPWWeaknessFragment.reloadStatus()
        }
    }

    private fun handleLoginResponse(response: UpdateAfterLoginResponse) {
        // Only an exact match with the success code completes login, passing the presenter's
        // first-login flag; every other code goes to the error dialog.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? LoginActivity)?.onLoginSucceeded(
                getPresenter().getFirstLoginFlag2()
            )
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                response.detailCode,
                response.errorMessage
            ) {
                // BaseActivity decides when this fallback alert is shown; with a host that is not
                // a BaseActivity, no dialog or alert appears.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun showError(error: Throwable) {
        // Only an ApiException produces an alert; any other throwable is dropped without feedback.
        // The title is hidden when the activity classifies the error code as a no-network error,
        // and shown otherwise.
        if (error is ApiException) {
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code)
                    ?: false
            )
        }
    }
}
