/*
 * Runs the PIN entry screen for a one-time code. The confirm button is enabled only while the PIN
 * field reports it is full. Tapping it sends the entered text to
 * NonMemberOtpCertifier.requestOtpCert. The reply comes back on the UI thread and goes to
 * handleAuthResponse, while errors go to showError. A keyboard visibility listener on the
 * activity, together with the keyboardVisible flag, decides whether onResume reopens the keyboard
 * or clears focus. Views come through getCachedView, which fills viewCache lazily; onDestroyView
 * empties the cache and unregisters the listener.
 */
package jp.co.minetro.epossupportapp.ui.priterix.before.auth.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

import io.karte.android.visualtracking.internal.VTHook

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText

import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import app.nonmember.NonMemberOtpCertifier

class PriteRixAuthCodeInputFragment: BaseFragment() {

    /**
     * Maps a view id to the view found for it. Entries belong to one view hierarchy only, so the
     * map must be cleared whenever the view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Built lazily because requireContext throws before the fragment is attached; the first access
     * happens in onViewCreated.
     */
    private val viewModel: NonMemberOtpCertifier by lazy {
        NonMemberOtpCertifier(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    /**
     * Handle from registerEventListener, kept so the activity-wide listener can be removed when
     * this fragment's view goes away.
     */
    private var keyboardListener: Unregistrar? = null
    private var keyboardVisible = false  // キーボードの状態を保持

    companion object {
        fun create(): PriteRixAuthCodeInputFragment {
            return PriteRixAuthCodeInputFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_digital_card_auth_code_input, container, false)
    }

    override fun refreshOnResume() {
        // 何もなし
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each value emitted by resultSubject is passed to setActivityFlag on the UI thread for as
        // long as the subscription lives.
        viewModel.resultSubject.observeOnUiThread()
            .subscribe { setActivityFlag(it) }

        setupViews()
    }

    /**
     * Needs a created view, because getCachedView returns null before then and the non-null cast
     * for imgBack would throw.
     */
    private fun setupViews() {
        // PIN入力の監視
        (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)?.onPinFullCallBack = { isFull ->
            (getCachedView(R.id.txtConfirm) as TextView).isEnabled = isFull
        }

        (getCachedView(R.id.imgBack) as ImageView).onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.popFragment()
        }

        (getCachedView(R.id.txtConfirm) as TextView?)?.setOnClickListener {
            // Hands this fragment and the clicked view to VTHook before the click itself is
            // handled.
            VTHook.hookDynamicInvoke(arrayOf(this, it))
            // 確定ボタンの処理
            val pinCode = (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)
                ?.text
                ?.toString()
                .orEmpty()

            // pinCode falls back to an empty string if the field or its text is null. A successful
            // reply goes to handleAuthResponse, and any error goes to showError.
            viewModel.requestOtpCert(pinCode)
                .observeOnUiThread()
                .subscribe({ response ->
                    handleAuthResponse(response)
                }, { error ->
                    showError(error)
                })
        }
        
        // キーボードリスナーを設定
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // The listener is registered on the activity, so it also fires while another
                // fragment is in the container; returning here leaves focus and keyboardVisible
                // untouched.
                if (!isCurrentFragment()) {
                    return
                }
                // The hide branch tests the stored state from the previous event. For example,
                // visible true then hidden: the stored value is still true, so focus stays and the
                // value becomes false. A second hide event then clears focus and moves it to the
                // root layout.
                if (visible) {
                    // キーボードが表示されたときのみFocusを設定
                    val pinView = getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?
                    pinView?.requestFocus()
                } else if (!keyboardVisible) {
                    // 保持している状態が非表示の場合はfocusを外す
                    val pinView = getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?
                    pinView?.clearFocus()
                    (getCachedView(R.id.layoutRoot) as RelativeLayout?)?.requestFocus()
                }
                
                // The stored state is updated only when isResumed is true. Otherwise the hide branch
                // above keeps comparing against the previous value.
                if (isResumed) {
                    // キーボード状態を追跡
                    keyboardVisible = visible
                }
            }
        })
    }

    private fun handleAuthResponse(response: NonMemberOtpCertResponse) {
        // Only the SUCCESS and FAILURE codes lead to UI here. Success moves the host to
        // identification selection, and FAILURE opens the error dialog with the detail code and
        // message.
        val success = response.resultCode == ApiResultStatus.SUCCESS.code
        if (success) {
            // 成功時の処理
            (activity as? PriteRixActivity)?.showIdentificationSelection()
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            // 失敗時の処理
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                // This lambda is given to showErrorDialog. When invoked, it shows the same
                // errorMessage in a one-button alert with the close title.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    /**
     * Returns true only when the fragment in the host's container is this class. It returns false
     * when the host is not a PriteRixActivity, because the lookup then yields null.
     */
    private fun isCurrentFragment(): Boolean {
        val activity = activity as? PriteRixActivity
        val currentFragment = activity?.getCurrentFragment(activity.getContainerId())
        return currentFragment is PriteRixAuthCodeInputFragment
    }

    /**
     * Focus is requested first, so the keyboard opens for the PIN field; if context is null, no
     * keyboard is shown.
     */
    private fun showKeyboardForPin() {
        (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)?.requestFocus()
        (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)?.let { context?.showKeyboard(it) }
    }

    /**
     * keyboardVisible holds the last state recorded while resumed. When true, the keyboard is
     * reopened 300 ms later through a post on the PIN view; otherwise the PIN field loses focus.
     */
    override fun onResume() {
        super.onResume()
        
        // キーボードが以前に表示されていた場合のみ表示を続ける
        if (keyboardVisible) {
            (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)?.let { view ->
                view.postDelayed({
                    showKeyboardForPin()
                }, 300)
            }
        } else {
            (getCachedView(R.id.edtPinEntry) as CustomPinEntryEditText?)?.clearFocus()
        }
    }

    private fun showError(error: Throwable) {
        // Only an ApiException produces an alert. The title is hidden when the host BaseActivity
        // reports a no-network code for it, and shown when the host is not a BaseActivity.
        val apiException = error as? ApiException
        apiException?.let { ex ->
            showErrorAlertOneButton(
                message = ex.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(ex.code) ?: false
            )
        }
    }

    override fun getNavigationType() = NavigationType.ARROW_LEFT

    /**
     * Cached views belong to the destroyed hierarchy, so the cache is cleared and a recreated view
     * is looked up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardListener?.unregister()
        keyboardListener = null
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListener?.unregister()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The first call per id runs findViewById and stores the result. A miss, or a call made before
     * the view exists, returns null without caching, so a later call tries again.
     */
    fun getCachedView(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id) ?: return null
            cache[id] = view
        }
        return view
    }

    // Analytics
    override fun onBackStateChanged(active: Boolean) {
        // The same screen identifiers go to both trackers on every back-state change, whatever the
        // value of active.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_priterix_AuthenticationSNSForNonMembers",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u975e\u4f1a\u54e1SMS\u8a8d\u8a3c"
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_priterix_AuthenticationSNSForNonMembers",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u975e\u4f1a\u54e1SMS\u8a8d\u8a3c"
        )
    }
}
