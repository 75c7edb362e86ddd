/*
 * Gives every screen fragment one back-button pipeline: a callback registered in onCreate and
 * enabled in onResume sends each press to onBackPressed. onBackPressed resolves a NavigationType
 * by walking up parent fragments, then pops a child stack, finishes the activity or calls a close
 * method on a specific fragment. Subclasses supply getNavigationType, refreshOnResume and
 * onBackStateChanged, and may override the hooks that run before navigating. Every call to
 * setBackCallbackEnabled also sets or clears the window's FLAG_SECURE depending on the concrete
 * fragment type. RxJava subscriptions added through addDisposable are cleared in onDestroy, where
 * the callback is also disabled.
 */
package jp.co.minetro.epossupportapp.ui.base

import app.util.ToggleBackPressCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.ui.priterix.after.top.PriteRixTopFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.payment.PayslePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.result.complete.PaymentCompleteFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationOneFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationTwoFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

abstract class BaseFragment : Fragment() {

    private val disposables = CompositeDisposable()
    /**
     * Starts true and is only ever set to false, so onBackStateChanged receives true on the first
     * disable of this instance and false on every later one.
     */
    private var backPressEnabled = true

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * WEB_VIEWの戻る操作でバックスタックをポップするかどうか。
     */
    open fun shouldPopNestedStack(): Boolean { return false }

    /**
     * trueの場合、このフラグメントでは戻る操作を処理しない。
     */
    open fun isRootScreen() : Boolean {
        return false
    }

    /**
     * 戻る操作の種類を返す。
     */
    abstract fun getNavigationType(): NavigationType

    /**
     * 戻るボタン押下を受け取るコールバック。
     */
    private val backPressCallback = object : ToggleBackPressCallback(false) {
        // Runs only while the callback is enabled, because the dispatcher skips disabled
        // callbacks.
        override fun handleOnBackPressed() {
            onBackPressed()
        }

        // setBackCallbackEnabled calls this on every enable and disable, so the secure flag is set
        // or cleared each time, even when the enabled state did not change.
        override fun onEnabledChanged(enabled: Boolean) {
            when (this@BaseFragment) {
                // スクリーンショット無効にする
                is PriteRixTopFragment,
                is PayslePaymentFragment,
                is CodePaymentFragment,
                is PaymentCompleteFragment -> activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )

                else -> activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
            // Reports the old flag and then clears it: onResume followed by onDestroy gives
            // onBackStateChanged(true), and any later disable gives false.
            if (!enabled) {
                onBackStateChanged(backPressEnabled)
                backPressEnabled = false
            }
        }
    }

    /**
     * Returns the first type other than NONE found from this fragment upward. A child returning
     * NONE inside a parent returning CLOSE resolves to CLOSE. The result is null when the chain
     * ends in NONE with no parent, or when it reaches a fragment that is not a BaseFragment.
     */
    private fun resolveNavigationType(fragment: Fragment): NavigationType? {
        val baseFragment = fragment as? BaseFragment
        val type = baseFragment?.getNavigationType()

        return if (baseFragment != null && (type == null || type == NavigationType.NONE)) {
            baseFragment.parentFragment?.let { resolveNavigationType(it) }
        } else {
            type
        }
    }

    /**
     * On root screens the press is left unhandled here.
     */
    private fun navigateBack() {
        if (!isRootScreen()) {
            popFragmentStack(this)
        }
    }

    /**
     * Pops the nearest stack with more than one entry, starting at this fragment's child manager
     * and moving up. If its own child stack has 1 entry and the parent's child stack has 3, the
     * parent's stack is popped. A null fragment means the search passed the top, so the press goes
     * to the activity.
     */
    private fun popFragmentStack(fragment: Fragment?) {
        val count = fragment?.childFragmentManager?.backStackEntryCount
        if (count != null) {
            // A stack with one entry or none is not popped; the search moves on to the parent
            // fragment.
            if (count <= 1) {
                popFragmentStack(fragment?.parentFragment)
            } else {
                // QuestListFragmentは独自の戻る処理を呼び出す
                when (fragment) {
                    is QuestListFragment -> fragment.onBackClicked()
                    else -> fragment?.childFragmentManager?.popBackStack()
                }
            }
        } else {
            // Disabling first stops this callback from intercepting the press that the activity
            // now handles.
            setBackCallbackEnabled(false)
            (activity as? BaseActivity)?.superOnBackPressed()
        }
    }

    /**
     * 親、自身、アクティビティの順に、エントリが2つ以上あるバックスタックを1つ戻す。
     */
    private fun popNestedBackStack() {
        // Reads three counts: the manager that holds the parent, this fragment's child manager and
        // the activity's manager. The first of them with more than one entry, in that order, is
        // popped.
        val parentFragmentCount = parentFragment?.parentFragmentManager?.backStackEntryCount
        val childFragmentCount = childFragmentManager.backStackEntryCount
        val activityFragmentCount = activity?.supportFragmentManager?.backStackEntryCount

        when {
            parentFragmentCount != null && parentFragmentCount > 1 -> {
                parentFragment?.parentFragmentManager?.popBackStack()
            }
            childFragmentCount != null && childFragmentCount > 1 -> {
                childFragmentManager.popBackStack()
            }
            activityFragmentCount != null && activityFragmentCount > 1 -> {
                activity?.supportFragmentManager?.popBackStack()
            }
            // When no stack has more than one entry, a web view activity gets its own back
            // handling and any other activity gets a pop of its top-level stack.
            activity is EPOSWebViewActivity -> {
                setBackCallbackEnabled(false)
                (activity as? BaseActivity)?.superOnBackPressed()
            }
            else -> {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Outside MainActivity only the root-screen check applies.
     */
    private fun canHandleBack(): Boolean {
        // トップ画面でもシート表示中でもない場合に戻る処理を行う
        return if (activity is MainActivity) {
            // ボトムシートメニューが表示されていたら処理を中断する
            !isRootScreen() && !(activity as MainActivity).isSheetShown()
        } else {
            !isRootScreen()
        }
    }

    /**
     * バックボタンを取得する場合に呼び出される
     */
    protected open fun onBackPressed() {
        // The keyboard is hidden on every press, even when the press is then ignored.
        activity?.let { fragmentActivity ->
            context?.let { context ->
                context.hideKeyboard(fragmentActivity)
            }
        }

        if (canHandleBack()) {
            val parent = parentFragment as? BaseFragment
            // A null type or NONE falls through to the else branch, and the press does nothing.
            when (resolveNavigationType(this)) {
                // ARROW_LEFT and CLOSE both go through navigateBack; they differ only in the hook
                // run first.
                NavigationType.ARROW_LEFT -> {
                    onBeforeBackNavigate()
                    navigateBack()
                }
                NavigationType.CLOSE -> {
                    clearViewState()
                    navigateBack()
                }
                // WEB_VIEW always runs onBackNavigate, but it pops a stack only when
                // shouldPopNestedStack is overridden to return true.
                NavigationType.WEB_VIEW -> {
                    onBackNavigate()
                    if (shouldPopNestedStack()) popNestedBackStack()
                }
                // Closes only a BaseActivity, with the slide-out transition, after disabling the
                // callback. ACTIVITY_ARROW finishes any activity and leaves the callback enabled.
                NavigationType.ACTIVITY_CLOSE -> {
                    setBackCallbackEnabled(false)
                    (activity as? BaseActivity)?.let {
                        it.finish()
                        it.overridePendingSlideOut()
                    }
                }
                NavigationType.ACTIVITY_ARROW -> {
                    onBeforeBackNavigate()
                    activity?.finish()
                }
                NavigationType.PINCH_CLEAR_DIALOG -> {
                    // Expects the grandparent to be TalveTorContainerFragment; otherwise the
                    // press does nothing.
                    val talveTorContainerFragment = parent?.parentFragment as? TalveTorContainerFragment
                    // ピンチクリアシミュレーション中は処理を変える
                    talveTorContainerFragment?.apply {
                        if (isSimulationRunning()) {
                            // navigateBack is called on this fragment, not on the container, so
                            // the search for a stack to pop starts at this fragment's child stack.
                            this@BaseFragment.navigateBack()
                        } else {
                            showWithdrawalDialog()
                        }
                    }
                }
                // USAGE_STATEMENT, TARGET_ALERT, EPO_HOME_DETAIL and APP_SETTING each cast a
                // specific fragment (the parent, this, the grandparent, this) and do nothing if
                // the cast fails.
                NavigationType.USAGE_STATEMENT -> {
                    val fragment = parent as? UsageStatementFragment
                    fragment?.close()
                }
                NavigationType.TARGET_ALERT -> {
                    val fragment = this as? TargetAlertFragment
                    fragment?.navigateBack()
                }
                NavigationType.EPO_HOME_DETAIL -> {
                    val fragment = parent?.parentFragment as? DorveLinDetailFragment
                    fragment?.setResultAndPop()
                }
                NavigationType.APP_SETTING -> {
                    val fragment = this as? AppSettingFragment
                    fragment?.closeSettings()
                }
                else -> return
            }
        }
    }

    /**
     * Clears the notification-start flag and the intent data once; later calls find the flag false
     * and do nothing.
     */
    protected fun resetActivityState() {
        (activity as? BaseActivity)?.let { baseActivity ->
            if (baseActivity.isStartedFromNotification()) {
                baseActivity.setStartedFromNotification(false)
                baseActivity.clearIntentData()
            }
        }
    }

    protected fun setActivityFlag(flag: Boolean) {
        (activity as? BaseActivity)?.showProgress(flag)
    }

    open fun onBeforeBackNavigate() {
    }

    open fun onBackNavigate() {
    }

    /**
     * onResume時に呼び出される。
     */
    abstract fun refreshOnResume()

    /**
     * 戻るコールバックが無効化された時に呼び出される。初回のみtrueが渡される。
     */
    abstract fun onBackStateChanged(backPressEnabled: Boolean)

    /**
     * 閉じる操作で戻る前に呼び出される。
     */
    open fun clearViewState() {}

    /**
     * viewCacheに保存されたキャッシュデータを破棄する。
     */
    open fun clearViewCache() {
        // Called from onDestroyView; a subclass that overrides this replaces the clearing unless
        // it calls super.
        viewCache.clear()
    }

    /**
     * The back callback is registered with this fragment as lifecycle owner, so the dispatcher
     * removes it when the fragment is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every fragment except the two Google Pay explanation screens clears FLAG_SECURE when it
        // is created.
        when (this) {
            // スクリーンショット保護フラグを解除しないフラグメント
            is GooglePayExplanationOneFragment,
            is GooglePayExplanationTwoFragment -> {}
            // スクリーンショット保護フラグを解除する
            else -> activity?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // バックボタン押下処理の登録
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        (activity as? BaseActivity)?.addBackPressedCallback(this, backPressCallback)
    }

    override fun onResume() {
        super.onResume()

        refreshOnResume()
        // Each resume re-enables the callback, which the activity hand-off paths and onDestroy
        // leave disabled.
        setBackCallbackEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()

        // clear, unlike dispose, leaves the composite reusable, so addDisposable still works
        // afterwards.
        disposables.clear()
        setBackCallbackEnabled(false)
    }

    protected fun addDisposable(vararg ds: Disposable) {
        for (item in ds) {
            disposables.add(item)
        }
    }

    protected fun clearDisposables() {
        disposables.clear()
    }

    protected fun setBackCallbackEnabled(isEnabled: Boolean) {
        // isEnabled is set first and onEnabledChanged is then called directly, so the secure-flag
        // update and onBackStateChanged run on every call, even when the value is unchanged.
        backPressCallback.isEnabled = isEnabled
        backPressCallback.onEnabledChanged(isEnabled)
    }

    protected fun openWebViewForUrl(url: String?, openEposNetWebView: (String) -> Unit) {
        (activity as? BaseActivity)?.openEposNetWebView(url, openEposNetWebView)
    }
}
