/*
 * Shows the entry screen for document submission, whose submit button starts a result flow on the
 * hosting LiquidEKYCActivity. On view creation it sets the onboarding manager's digital mode from
 * the fragment argument, forwards each join state to setActivityFlag on the UI thread, and binds
 * both buttons. A successful result opens a web view built from the manager's URL; when that
 * closes, joining is marked and login opens with the task's activities finished. A failed result
 * sends remarks with the device and reception identifiers, then routes maintenance to the common
 * error screen and passes any other status to handleProcessStatus.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.document.submission

import app.result.ResultInfo
import app.result.ResultStatus
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EKYCErrorDetailCode
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import app.onboarding.OnboardingManager

/**
 * 書類提示_間口
 */
class EKYCDocumentSubmissionFragment : BaseFragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Lazy, so requireContext is first called in onViewCreated, when the fragment is attached;
     * touching it while detached would throw.
     */
    private val viewModel: OnboardingManager by lazy {
        OnboardingManager(LocalRepository(requireContext()))
    }

    companion object {
        /**
         * The flag is stored under the same key that onViewCreated reads to set digital mode.
         */
        fun newInstance(isOpenFromPriteRix: Boolean): EKYCDocumentSubmissionFragment {
            return EKYCDocumentSubmissionFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("KEY_IS_OPEN_FROM_DIGITAL_CARD", isOpenFromPriteRix)
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isBack: Boolean) {
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_ekyc_document_submission,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment created without arguments falls back to false, the non-digital mode.
        viewModel.setDigitalMode(
            arguments?.getBoolean("KEY_IS_OPEN_FROM_DIGITAL_CARD") ?: false
        )

        viewModel.getJoinStateObservable()
            .observeOnUiThread()
            .subscribe { state ->
                setActivityFlag(state)
            }

        // Must run after the view is inflated, because findCachedViewById returns null without a
        // view and the buttons would stay unbound.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        /**
         * 送信ボタン
         */
        (findCachedViewById(ViewIds.tvSubmit) as TextView?)?.run {
            onClickWithAvoidRapidAction {
                // Taps do nothing unless the host activity is a LiquidEKYCActivity.
                val activity = activity as? LiquidEKYCActivity ?: return@onClickWithAvoidRapidAction

                activity.registerResultCallback { result: ResultInfo ->
                    if (result.result == ResultStatus.SUCCESS) {
                        // 成功時の処理
                        activity.showWebViewWithCloseCallback(viewModel.buildEkycUrl()) {

                            // Joining is recorded before login starts, so the login flow already
                            // sees the updated state.
                            viewModel.markJoining()

                            // ログイン画面
                            val intent = Intent(
                                activity,
                                LoginActivity::class.java
                            )
                            activity.startActivityForResult(intent, 9463, null)
                            // finishAffinity closes the eKYC activity and those below it in the
                            // task, so going back from login does not return here.
                            activity.finishAffinity()
                        }
                    } else {
                        // 失敗時
                        activity.sendRemarks(
                            "UUID: " + viewModel.getDeviceUuid() + "/" +
                                    "scrumble_reception_number:" +
                                    viewModel.getReceptionNumber() + "/" +
                                    "scrumble_reception_number_digital:" +
                                    viewModel.getDigitalReceptionNumber() + " / " +
                                    "${result.result}-${result.code}",
                            "ekyc_liquid_sdk_activate"
                        )

                        // メンテナンスエラー発生の場合
                        if (result.result == ResultStatus.MAINTENANCE) {
                            // Maintenance carries the fixed LiQUID_MAINTENANCE_CODE_090 detail
                            // code, with the title and message taken from the result.
                            val intent = Intent(
                                activity,
                                CommonErrorActivity::class.java
                            ).apply {
                                putExtra(
                                    "KEY_LS_API_DETAIL_CODE",
                                    EKYCErrorDetailCode.LiQUID_MAINTENANCE_CODE_090.code
                                )
                                putExtra(
                                    "KEY_LS_API_DETAIL_TITLE", result.title
                                )
                                putExtra(
                                    "KEY_LS_API_DETAIL_MESSAGE", result.message
                                )
                            }
                            activity.startActivityForResult(intent, 9463, null)
                            // The result is set before finishing so the activity that started this
                            // one receives RESULT_OK.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } else {
                            // Every failure status other than maintenance is left to the activity
                            // to handle.
                            activity.handleProcessStatus(result.result)
                        }
                    }
                }
            }
        }

        /**
         * back button
         */
        (findCachedViewById(ViewIds.tvBack) as TextView?)?.run {
            onClickWithAvoidRapidAction {
                val activity = activity as? LiquidEKYCActivity ?: return@onClickWithAvoidRapidAction

                // Back pops this fragment from the activity's stack rather than closing the
                // activity.
                activity.popFragment()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed stops the cache from holding views of a layout that
        // is gone.
        clearViewCache()
    }
}
