/*
 * Shows the first-time registration screen, built from a FirstTimeLoginInfo passed in the fragment
 * arguments. onCreate copies that info into the store and shows an explanatory dialog.
 * onViewCreated then attaches the field listeners and fills the views from the store. Every edit
 * of the authentication field or either ID field recomputes whether the confirm button is enabled.
 * On confirm, the entered values are written into the store, and its info is handed to
 * LoginActivity for the confirmation step.
 */
package jp.co.minetro.epossupportapp.ui.login.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import firsttimelogin.FirstTimeLoginStore
import firsttimelogin.FirstTimeLoginStoreImpl
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.*
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import kotlinx.android.synthetic.main.fragment_first_registration.*

class FirstRegistrationFragment : BaseFragment() {
    // The argument key written here must match the one read in onCreate; otherwise the screen
    // falls back to an empty FirstTimeLoginInfo.
    companion object Factory {
        fun newInstance(firstTimeLoginInfo: FirstTimeLoginInfo) = FirstRegistrationFragment().apply {
            val data = Bundle().apply {
                putParcelable("KEY_FIRST_LOGIN_INFO", firstTimeLoginInfo)
            }
            arguments = data
        }
    }

    // This is built on first access, which is in onCreate, so requireContext() already has an
    // attached context.
    private val presenter: FirstTimeLoginStore by lazy {
        FirstTimeLoginStoreImpl(LocalRepository(requireContext()))
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    private fun showRegistryDialog() {
        val message = getString(jp.co.minetro.epossupportapp.R.string.registryDialogMessage)
        val closeTitle = getString(jp.co.minetro.epossupportapp.R.string.registrationDialogButtonTitle)
        // Analytics are recorded only when the dialog's button is tapped, not when the dialog is
        // shown.
        showErrorAlertOneButton(message = message, isTitleHidden = false, buttonText = closeTitle) {
            KarteTracker.trackEvent("epos_lifeapp_login_InitialRegistration-Input")
            FirebaseAnalyticsTracker.trackAction("epos_lifeapp_login_InitialRegistration", "epos_lifeapp_\u521d\u56de\u767b\u9332", "epos_lifeapp_login_InitialRegistration-Input", "epos_lifeapp_\u521d\u56de\u767b\u9332\u5165\u529b")
        }
    }

    override fun refreshOnResume() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments yield a default FirstTimeLoginInfo rather than null, so later reads of
        // firstTimeLoginInfo need no null check.
        presenter.firstTimeLoginInfo = arguments?.getParcelable<FirstTimeLoginInfo>("KEY_FIRST_LOGIN_INFO") ?: FirstTimeLoginInfo()
        showRegistryDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(jp.co.minetro.epossupportapp.R.layout.fragment_first_registration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before bindFirstLoginInfo fills the fields.
        setupListeners()
        bindFirstLoginInfo()
    }

    override fun onBackStateChanged(isAnimating: Boolean) {
        // A screen view is recorded each time the back state changes, whatever the value of
        // isAnimating.
        KarteTracker.trackEvent("epos_lifeapp_login_InitialRegistration-PreConfirm")
        FirebaseAnalyticsTracker.trackScreenView("epos_lifeapp_login_InitialRegistration", "epos_lifeapp_\u521d\u56de\u767b\u9332")
    }

    private fun setupListeners() {
        llTitleOpenWv.onClickWithAvoidRapidAction {
            // The value handed to this callback is forwarded to the web view activity under
            // KEY_WEB_VIEW_FROM_API, with the direction and close icon passed as enum ordinals.
            openWebViewForUrl(presenter.getIdentityVerificationUrl()) {
                val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                    putExtra("KEY_WEB_VIEW_FROM_API", it)
                    putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                    putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                }
                startActivityForResult(intent, 9463, null)
            }
        }

        tvConfirm.onClickWithAvoidRapidAction {
            KarteTracker.trackEvent("epos_lifeapp_login_InitialRegistration-Confirm")
            FirebaseAnalyticsTracker.trackAction("epos_lifeapp_login_InitialRegistration", "epos_lifeapp_\u521d\u56de\u767b\u9332", "epos_lifeapp_login_InitialRegistration-Confirm", "epos_lifeapp_\u521d\u56de\u767b\u9332\u78ba\u8a8d")
            // The stored ID is taken from the confirmation field edtNetID2, which checkNetIdsValid
            // requires to equal edtNetID before the button can be enabled.
            presenter.setUserIdentity(edtNetID2.text.orEmpty(), edtAuthentication.text.toString())
            (activity as? LoginActivity)?.openFirstRegistrationConfirm(presenter.firstTimeLoginInfo)
        }
        edtNetID.setTextChangeCallbacks({
            updateConfirmState()
        })
        edtNetID2.setTextChangeCallbacks({
            updateConfirmState()
        })
        edtAuthentication.onTextChangeListener {
            // On the first text change the restart flag is false, so the field is validated at
            // once and the flag is set. On later changes, validation is deferred to the moment the
            // field loses focus.
            if (presenter.isRestartRequired()) {
                edtAuthentication.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        // An empty field never shows the error row; only non-empty invalid input
                        // does.
                        if (!checkAuthenticationInput() && edtAuthentication.text.toString().isNotEmpty()) {
                            llValidate3.makeVisible()
                        } else {
                            llValidate3.makeInVisible()
                        }
                    }
                }
            } else {
                presenter.setRestartRequired(true)
                if (!checkAuthenticationInput() && edtAuthentication.text.toString().isNotEmpty()) {
                    llValidate3.makeVisible()
                } else {
                    llValidate3.makeInVisible()
                }
            }
            tvConfirm.isEnabled = checkAuthenticationInput() && checkNetIdsValid()
        }

        // Returning false does not mark the editor action as consumed, so the default handling
        // still runs after the keyboard is hidden.
        edtAuthentication.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            false
        }
    }

    private fun bindFirstLoginInfo() {
        val firstLoginInfo = presenter.firstTimeLoginInfo
        // The ID group is shown only when idRequiredFlag is "1", the same condition under which
        // checkNetIdsValid checks the ID fields.
        vg_user_auth_info.isVisible = firstLoginInfo.idRequiredFlag == "1"
        // A null pamDefault prefills an empty string; the same value fills both placeholders of
        // the description.
        edtAuthentication.setText(firstLoginInfo.pamDefault ?: "")
        tv_desc.text = getString(jp.co.minetro.epossupportapp.R.string.resigtryIdentityService, firstLoginInfo.pamDefault ?: "", firstLoginInfo.pamDefault ?: "")

        // When there is no first-login URL data, the explanation texts and help image keep their
        // layout defaults.
        presenter.getFirstLoginUrl()?.let { firstLoginUrl ->
            tv_explain_password_1.text = firstLoginUrl.explainPassword_1?.readValue
            tv_explain_password_2.text = firstLoginUrl.explainPassword_2?.readValue
            tv_explain_password_3.text = firstLoginUrl.explainPassword_3?.readValue
            tv_explain_password_4.text = firstLoginUrl.explainPasswordPersonal?.readValue
            Glide.with(this@FirstRegistrationFragment)
                .loadWithBasicAuth(firstLoginUrl.additionalImageUrl?.readValue.orEmpty())
                .into(iv_pass_help)
        }

        // The button state is set once here so that prefilled text is reflected before any edit.
        tvConfirm.isEnabled = checkAuthenticationInput() && checkNetIdsValid()
    }

    private fun hideKeyboard() {
        // Clearing focus first lets the deferred focus listener validate the field before the
        // keyboard closes.
        edtAuthentication.clearFocus()
        activity?.let { it.hideKeyboard(it) }
    }

    private fun checkAuthenticationInput(): Boolean {
        val authenticationInput = edtAuthentication.text.toString()
        // For example, a 30-character value can pass but a 31-character one fails, and
        // whitespace-only input fails too.
        return authenticationInput.isNotBlank()
                && authenticationInput.length < 31
                && authenticationInput.toValidateJapanese()
    }

    private fun checkNetIdsValid(): Boolean {
        val firstLoginInfo = presenter.firstTimeLoginInfo
        return if (firstLoginInfo.idRequiredFlag == "1") { // The ID and its confirmation are only checked when the flag is "1"
             edtNetID.text.orEmpty().let { idText ->
                 idText.isNotEmpty() && idText.toValidateIDPW() && edtNetID2.text.orEmpty().let { newIdText ->
                    newIdText.isNotEmpty() && newIdText == idText
                 }
            }
        } else {
            // When the flag is anything other than "1", including null, the ID fields never block
            // the confirm button.
            true
        }
    }

    private fun updateConfirmState() {
        // The error markers below are decided separately from the button state: an empty ID field
        // shows no error, yet it still keeps the button disabled.
        tvConfirm.isEnabled = checkAuthenticationInput() && checkNetIdsValid()

        // Validate entered text
        edtNetID.text.orEmpty().let { newIdText ->
            if (newIdText.isNotEmpty() && newIdText.toValidateIDPW().not()) {
                edtNetID.showError(true)
            } else {
                edtNetID.showError(false)
            }
        }

        edtNetID2.text.orEmpty().let { newIdText ->
            if (newIdText.isNotEmpty() && newIdText != edtNetID.text) {
                edtNetID2.showError(true)
            } else {
                edtNetID2.showError(false)
            }
        }
    }
}
