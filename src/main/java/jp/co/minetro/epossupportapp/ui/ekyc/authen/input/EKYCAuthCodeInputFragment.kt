/*
 * Runs a one-time-code entry screen inside the eKYC activity. The user fills the PIN field and
 * taps confirm, and the code goes through certifyNonMemberOtp. A success result moves the activity
 * on to the eKYC description, while a failure result or an ApiException shows an alert. A
 * subscription to certificationSubject is opened in onViewCreated and disposed in onDestroyView,
 * and it forwards each value to setActivityFlag. A keyboard listener records in shouldFocusPin
 * whether the keyboard was last shown, and onResume reads that flag to restore or drop focus.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.authen.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import app.otp3.NonMemberOtpRepository
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * EKYC: 認証コード入力画面のフラグメントです
 */
class EKYCAuthCodeInputFragment : BaseFragment() {

    /**
     * Built lazily because requireContext throws before the fragment is attached; the first access
     * is in onViewCreated, when a context exists.
     */
    private val viewModel by lazy {
        NonMemberOtpRepository(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * キーボード表示状態の監視ハンドル
     */
    private var keyboardObserverHandle: Unregistrar? = null

    // certificationSubject の購読解除処理
    private var disposeCertification: (() -> Unit)? = null

    // フォーカス制御用フラグ
    private var shouldFocusPin = false

    companion object {
        fun create(): EKYCAuthCodeInputFragment {
            return EKYCAuthCodeInputFragment()
        }
    }

    /** NavigationType*/
    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_ekyc_authcode_input,
            container,
            false
        )
    }

    /**
     * View setup
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values arrive on the UI thread, and the handle is kept in a lambda so onDestroyView can
        // dispose it once the view is gone.
        val certificationSubscription = viewModel.certificationSubject.observeOnUiThread()
            .subscribe { isInputMethodShow -> setActivityFlag(isInputMethodShow) }
        disposeCertification = { certificationSubscription.dispose() }
        setupViews()
    }

    /**
     * アプリがバックグランドからフォアグランドに復帰した時、処理を行なう。
     */
    override fun refreshOnResume() {

    }

    /**
     * backStack status change
     */
    override fun onBackStateChanged(isEmptyBackStack: Boolean) {
    }

    /**
     * View関連の初期化処理
     */
    private fun setupViews() {
        // The confirm button is enabled only while the PIN field reports it is full, so a partial
        // code cannot be sent from it.
        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.onPinFullCallBack = { full ->
            {
                val btnConfirm =
                    view?.findViewById<TextView>(R.id.btnConfirm)
                btnConfirm?.isEnabled = full
            }()
        }

        // back ボタン
        view?.findViewById<ImageView>(R.id.imgBack)?.onClickWithAvoidRapidAction {
            (activity as? LiquidEKYCActivity)?.popFragment()
        }

        // OKボタン
        view?.findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener {
            onConfirmClick(it)
        }

        // An earlier registration is released first, so calling setupViews again leaves only one
        // listener on the activity.
        keyboardObserverHandle?.unregister()
        keyboardObserverHandle =
            KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isShown: Boolean) {
                    // The listener belongs to the activity, so events that arrive while another
                    // fragment fills the container are ignored.
                    if (!isCurrentFragment()) return

                    // For example, on a show event the PIN field takes focus and the flag becomes
                    // true. On the next hide event both branches are skipped because the flag is
                    // still true, and the flag then becomes false. Any later hide event moves
                    // focus to layoutPinFocus.
                    when {
                        isShown -> view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                            ?.requestFocus()

                        !shouldFocusPin -> {
                            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                                ?.clearFocus()
                            view?.findViewById<RelativeLayout>(R.id.layoutPinFocus)
                                ?.requestFocus()
                        }
                    }

                    // フラグメントがアタッチされている間のみ更新
                    if (isAdded) shouldFocusPin = isShown
                }
            })

    }

    /**
     * 確認ボタンクリック時の処理
     */
    private fun onConfirmClick(view: View) {
        VTHook.hookDynamicInvoke(arrayOf(this, view))
        // If the view or the field is missing, the elvis fallback still sends a request, with an
        // empty code.
        val text = this.view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.text?.toString() ?: ""

        // otp/certを実施
        viewModel.certifyNonMemberOtp(text).observeOnUiThread()
            .subscribe({ l ->
                // Success
                handleOtpResponse(l)
            }, { e ->
                // Failed
                showError(e)
            })

    }

    private fun showError(e: Throwable) {
        // The alert title is hidden when the activity reports a no-network code, and it is shown
        // when the activity is not a BaseActivity.
        if (e is ApiException) {
            val displayMessage = e.errorMessage
            this@EKYCAuthCodeInputFragment.showErrorAlertOneButton(
                message = displayMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
                    ?: false,
            )
        }
    }

    private fun handleOtpResponse(l: NonMemberOtpCertResponse) {
        // Result codes other than success and failure match neither branch and change nothing on
        // screen.
        when {
            // 成功が返却された場合
            l.resultCode == ApiResultStatus.SUCCESS.code -> {
                (activity as? LiquidEKYCActivity)
                    ?.also { baseActivity -> baseActivity.showEkycDescription() }
            }

            // 失敗が返却された場合
            l.resultCode == ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)
                    ?.run {
                        // The lambda shows a one-button alert with the server message and the
                        // close label; showErrorDialog decides whether it runs.
                        showErrorDialog(l.detailCode, l.errorMessage) {
                            this@EKYCAuthCodeInputFragment.showErrorAlertOneButton(
                                message = l.errorMessage,
                                buttonText = this@EKYCAuthCodeInputFragment.getString(R.string.errorAlertCloseTitle),
                            )
                        }
                    }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard listener is tied to the activity, so it is unregistered at the end of the
        // fragment's life rather than with its view.
        keyboardObserverHandle?.unregister()
    }

    /**
     * This is true only when the activity is a LiquidEKYCActivity whose current fragment in its
     * container is of this class.
     */
    private fun isCurrentFragment(): Boolean =
        (activity as? LiquidEKYCActivity)
            ?.let { activity -> activity.getCurrentFragment(activity.getContainerId()) } is EKYCAuthCodeInputFragment

    // フォーカス&キーボード表示処理
    private fun focusPinAndShowKeyboard() {
        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.requestFocus()
        context?.let { context ->
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                ?.let { pinEntry ->
                    context.showKeyboard(pinEntry)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // shouldFocusPin is true when the keyboard was last seen shown, for example when the user
        // left while typing. In that case focus and the keyboard are restored by a call posted 300
        // ms later on the field; otherwise the field just loses focus.
        if (shouldFocusPin) {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                ?.postDelayed({ focusPinAndShowKeyboard() }, 300) // 300ミリ秒の待機
        } else {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null assignment means a later destroy of the view does not dispose the same
        // subscription twice.
        disposeCertification?.invoke()
        disposeCertification = null
    }
}
