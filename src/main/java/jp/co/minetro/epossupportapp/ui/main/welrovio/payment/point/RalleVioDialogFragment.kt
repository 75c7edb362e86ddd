/*
 * Shows a points dialog where the user either uses all available points or types a partial amount,
 * then registers that choice with the server before handing it back to the caller. A RadioGroup
 * picks the page of a ViewPager2 whose swiping is disabled. The OK button reads the current page,
 * sends the amount through the repository, and on success passes the page position and typed
 * amount to the onPointUsed callback before closing. Screenshots are blocked while the dialog is
 * resumed. Keyboard visibility is tracked so that a parent CodePaymentFragment can refocus the
 * amount field later.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.rallevio.RalleVioAdapter
import app.rallevio.RalleVioDataSource
import app.rallevio.RalleVioRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import me.grantland.widget.AutofitTextView
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class RalleVioDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Stores the available amount, payment id and security data as arguments. Every reader
         * falls back to 0 or an empty string when arguments are missing.
         */
        fun newInstance(amount: Long, paymentId: String, securityData: String): RalleVioDialogFragment {
            return RalleVioDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARGS_AMOUNT_AVAILABLE, amount)
                    putString(ARGS_PAYMENT_ID, paymentId)
                    putString(ARGS_SECURITY_DATA, securityData)
                }
            }
        }

        private const val ARGS_AMOUNT_AVAILABLE = "key_amount_available"

        private const val ARGS_PAYMENT_ID = "key_payment_id"

        private const val ARGS_SECURITY_DATA = "key_security_data"
    }

    override val layoutRes = R.layout.dialog_welrovio_point_usage

    /**
     * Written only by the keyboard listener and read by the parent's focus-restore callback to
     * decide whether to reopen the keyboard.
     */
    private var keyboardVisible = false

    /**
     * Handle for the keyboard listener registered in onPostViewSetup; it is released in onDestroy.
     */
    private var keyboardWatcher: Unregistrar? = null

    /**
     * Built on first use with requireContext(), so it must not be touched before the fragment is
     * attached.
     */
    private val viewModel: RalleVioDataSource by lazy {
        RalleVioRepository(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * Seeded with the available amount and the previously saved value from getVeldeZo, so the
     * partial page can show the last entered amount.
     */
    private val pagerAdapter: RalleVioAdapter by lazy {
        RalleVioAdapter(
            arguments?.getLong(ARGS_AMOUNT_AVAILABLE) ?: 0,
            viewModel.getVeldeZo()
        )
    }

    /**
     * Defaults to a no-op, so a successful registration is silently dropped unless the caller sets
     * this first.
     */
    private var onPointUsed: (pagePosition: Int, inputAmount: String) -> Unit = { _, _ ->}

    fun setOnPointUsed(onPointUsed: (pagePosition: Int, inputAmount: String) -> Unit) {
        this.onPointUsed = onPointUsed
    }

    override fun onResume() {
        super.onResume()
        // Paired with clearFlags in onPause, so the secure flag applies only while the dialog is
        // resumed.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the repository's registration loading state onto the activity's loading
        // indicator.
        viewModel.observeRegistrationResult()
            .observeOnUiThread()
            .subscribe { isLoading ->
                setActivityLoading(isLoading)
            }
    }

    override fun dismiss() {
        // Runs before super.dismiss() while the view is still attached, so the keyboard can be
        // hidden from it.
        context?.hideKeyboard(view)
        super.dismiss()
    }

    // Replaces a stale instance and falls back to a state-loss-tolerant add when show() fails
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            manager.findFragmentByTag(tag)?.let {
                manager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // DialogFragment.show commits a regular transaction that throws once state is saved;
            // this fallback adds the dialog anyway.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    override fun onPostViewSetup() {
        // The selected radio button decides the visible pager page and the OK button's enabled
        // state.
        view?.findViewById<RadioGroup>(R.id.rgPoints)?.setOnCheckedChangeListener { _, checkedId ->
            val pager = requireView().findViewById<ViewPager2>(R.id.vpPoints)

            pager.setCurrentItem(
                when (checkedId) {
                    // On the partial page, OK is enabled only when the adapter reports a valid
                    // amount, and the input asks for focus.
                    requireView().findViewById<RadioButton>(R.id.rbUseAPart).id -> {
                        view?.findViewById<Button>(R.id.btnOk)?.apply {
                            isEnabled = pagerAdapter.isAmountValid
                        }
                        pagerAdapter.requestFocusOnBind()

                        ERalleVioPage.USE_A_PART.ordinal
                    }
                    else -> {
                        view?.findViewById<Button>(R.id.btnOk)?.apply {
                            isEnabled = true
                        }

                        ERalleVioPage.USE_ALL.ordinal
                    }
                },
                false
            )
        }

        view?.findViewById<Button>(R.id.btnOk)?.onClickWithAvoidRapidAction {
            // Branches on the pager's page rather than the radio state; the two are kept in step
            // by the listener above.
            if (requireView().findViewById<ViewPager2>(R.id.vpPoints).currentItem == ERalleVioPage.USE_ALL.ordinal) {
                FirebaseAnalyticsTracker.trackAction(
                    "acme_lifeapp_ACMEPAY_InputPointCPM",
                    "acme_lifeapp_ACMEPAY_CPMポイント入力",
                    "acme_lifeapp_ACMEPAY_CPMPointInput",
                    "ポイント入力画面で「OK」をタップ"
                )
                // Sends the whole available amount as a plain string, e.g. 12000 becomes "12000";
                // missing arguments send "0".
                registerTemporaryPoint(
                    (arguments?.getLong(ARGS_AMOUNT_AVAILABLE) ?: 0).toString()
                )
            } else {
                FirebaseAnalyticsTracker.trackAction(
                    "acme_lifeapp_ACMEPAY_InputPointCPM",
                    "acme_lifeapp_ACMEPAY_CPMポイント入力",
                    "acme_lifeapp_ACMEPAY_CPMPointInput",
                    "ポイント入力画面で「OK」をタップ"
                )
                // Registration runs only from the callback the adapter invokes after its
                // validation.
                pagerAdapter.validateAmount {
                    registerTemporaryPoint(it)
                }
            }
        }

        view?.findViewById<Button>(R.id.btnCancel)?.onClickWithAvoidRapidAction {
            dismiss()
        }

        // Keeps OK in step with the adapter's validity reports as the user types.
        pagerAdapter.amountValidityListener = {
            view?.findViewById<Button>(R.id.btnOk)?.apply {
                isEnabled = it
            }
        }

        keyboardWatcher = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // Ignores keyboard events unless this dialog is the last fragment in the parent
                // manager.
                if (parentFragmentManager.fragments.last() !is RalleVioDialogFragment) return

                val activity = activity as? BaseActivity ?: return
                // Only track the keyboard while no progress dialog covers this dialog
                if (!activity.supportFragmentManager.fragments.any { it is CustomProgressDialog } && isResumed) {
                    keyboardVisible = visible
                }
            }
        })

        val parent = parentFragment as? CodePaymentFragment
        // The focus-restore hook exists only when the parent is a CodePaymentFragment; otherwise
        // no refocusing happens.
        parent?.setOnFocusRestore {
            pagerAdapter.amountInput?.let {
                // Reopens the keyboard only if it was open before and the partial page is showing.
                if (keyboardVisible && requireView().findViewById<ViewPager2>(R.id.vpPoints).currentItem == ERalleVioPage.USE_A_PART.ordinal) {
                    it.requestFocus()
                    context?.showKeyboard(it)
                }
            }
        }
    }

    override fun onPreViewSetup() {
        // A saved value that is null, not a number or zero preselects use-all. For example, "500"
        // preselects the partial page and "0" selects use-all.
        if ((viewModel.getVeldeZo()?.toLongOrNull() ?: 0) == 0L) {
            view?.findViewById<RadioButton>(R.id.rbUseAll)?.apply { isChecked = true }
        } else {
            view?.findViewById<RadioButton>(R.id.rbUseAPart)?.apply { isChecked = true }
        }

        view?.findViewById<ViewPager2>(R.id.vpPoints)?.apply {
            adapter = pagerAdapter
            // Swiping is off, so pages change only through the radio buttons.
            isUserInputEnabled = false
            setCurrentItem(
                when (view?.findViewById<RadioButton>(R.id.rbUseAll)?.isChecked == true) {
                    true -> ERalleVioPage.USE_ALL.ordinal
                    else -> ERalleVioPage.USE_A_PART.ordinal
                },
                false
            )
        }

        // Shows the available amount formatted by toNumberWithCommas; missing arguments show the
        // formatted "0".
        view?.findViewById<AutofitTextView>(R.id.tvAmountAvailable)?.text = (arguments?.getLong(ARGS_AMOUNT_AVAILABLE) ?: 0).toString().toNumberWithCommas()

        KarteTracker.trackKarteScreenView(
            "acme_lifeapp_ACMEPAY_InputPointCPM",
            "acme_lifeapp_ACMEPAY_CPMポイント入力"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardWatcher?.unregister()
    }

    override fun onPause() {
        super.onPause()
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun registerTemporaryPoint(inputAmount: String) {
        // Without a BaseActivity context, the device id and session id are sent as empty strings.
        val deviceUuid = (context as? BaseActivity)?.getDeviceUuid() ?: ""
        val loginSessionId = (context as? BaseActivity)?.getStoredSessionId() ?: ""
        val paymentId = arguments?.getString(ARGS_PAYMENT_ID) ?: ""
        val securityData = arguments?.getString(ARGS_SECURITY_DATA) ?: ""
        // The pager position doubles as an index into ERalleVioPage, so the pages must stay in
        // enum order. A missing view falls back to page 0.
        val ralleVioDivision = ERalleVioPage.values()[view?.findViewById<ViewPager2>(R.id.vpPoints)?.currentItem ?: 0].ralleVioDivision
        // Only the partial page sends the typed amount. For use-all, veldeZo is an empty string
        // and the division alone carries the choice.
        val veldeZo = if (ralleVioDivision == ERalleVioPage.USE_A_PART.ralleVioDivision) inputAmount else ""

        // Saved before the request is sent, so the value persists even if registration fails. A
        // non-zero value preselects the partial page next time.
        viewModel.saveVeldeZo(veldeZo)

        viewModel.getPointTemporaryRegistration(
            deviceUuid,
            loginSessionId,
            paymentId,
            securityData,
            ralleVioDivision,
            veldeZo
        ).observeOnUiThread().subscribe({
            // The success path depends on the response's result code, handled below.
            handleRegistrationResponse(it)
        }, {
            // Stream errors go to the alert path, which reacts only to ApiException.
            showRegistrationError(it)
        })
    }

    /**
     * Any throwable that is not an ApiException, and a missing BaseActivity, produce no visible
     * feedback.
     */
    private fun showRegistrationError(t: Throwable?) {
        (activity as? BaseActivity)?.let { activity ->
            (t as? ApiException)?.let {
                // The alert can be cancelled only when the activity classifies the error code as a
                // no-network error.
                activity.showErrorAlertOneButton(
                    message = it.errorMessage,
                    isCancelable = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
                )
            }
        }
    }

    private fun handleRegistrationResponse(response: PointTemporaryRegistrationResponse) {
        when {
            // Matches by substring, so any result code containing the success code counts as
            // success.
            response.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code) -> {
                // Reports the pager position (0 if the view is gone) and the adapter's current
                // input, then closes the dialog.
                onPointUsed(view?.findViewById<ViewPager2>(R.id.vpPoints)?.currentItem ?: 0, pagerAdapter.getInputAmount())
                dismiss()
            }

            // The failure branch passes showErrorDialog a fallback that shows a one-button alert
            // with a close label. Result codes matching neither branch leave the dialog open with
            // no feedback.
            response.resultCode.orEmpty().contains(ApiResultStatus.FAILURE.code) -> {
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
                }
            }
        }
    }
}
