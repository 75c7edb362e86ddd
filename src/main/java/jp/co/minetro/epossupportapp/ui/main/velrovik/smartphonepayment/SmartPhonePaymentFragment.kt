/*
 * Shows the smartphone payment screen: a label for the identity-verification method, links to
 * detail pages, and a Google Pay row whose text and visibility come from a server usage judgment.
 * On view creation it reads the authentication config from the arguments, wires the click handlers
 * and asks the TapAndPay client for the device's tokens. The token list is logged, filtered and
 * passed to viewModel.fetchJudgment, and the response decides how the Google Pay row looks. While
 * the fragment is resumed, a data-changed listener repeats this fetch, and so does a successful
 * return from the Google Pay authentication activity. The field authenticationConfig is set from
 * the arguments or from an activity result, and is handed on to the identity screen.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment

import app.analytics.KarteTracker
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.common.api.ApiException
import com.google.gson.Gson
import googlepay.GooglePaySource
import googlepay.GooglePaySourceImpl
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.WelroVioAuthConfig
import jp.co.minetro.epossupportapp.data.model.GooglePayRecordToken
import jp.co.minetro.epossupportapp.data.model.GooglePayRecordTokenInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GooglePayRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.isEnableUnlockDevice
import jp.co.minetro.epossupportapp.extension.isGooglePayAvailable
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationPageDialogFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.GooglePayAuthenticationActivity
import kotlinx.android.synthetic.main.fragment_smartphone_payment.*
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tasks.Task

/**
 * スマホ決済
 */
class SmartPhonePaymentFragment : BaseFragment() {

    // --------------------------------------------------------------------------------------------
    // Property
    // --------------------------------------------------------------------------------------------

    //認証に使用する情報
    private var authenticationConfig: String = ""

    /**
     * Built lazily on first access, which happens in onViewCreated, so a context is attached by
     * then. It holds googlePayStatus, judgmentResponse, googlePayShowFlagValue and
     * velroVikCategory, which the click handlers and handleUsageJudgment read after fetchJudgment
     * has run.
     */
    private val viewModel: GooglePaySource by lazy {
        GooglePaySourceImpl(
            LocalRepository(requireContext()),
            GooglePayRepository(),
            EposRepository()
        )
    }

    /**
     * The TapAndPay client is bound to the host activity, and requireActivity throws if the
     * fragment is detached, so it is first touched in onViewCreated or onResume.
     */
    private val welroVioService by lazy {
        TapAndPay.getClient(requireActivity())
    }

    /**
     * Registered only between onResume and onPause, so each Google Pay data change seen while the
     * fragment is resumed fetches the tokens and the judgment again.
     */
    private val dataChangedListener = TapAndPay.DataChangedListener {
        onServiceReady()
    }
    // --------------------------------------------------------------------------------------------
    // Override Method
    // --------------------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smartphone_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forwards each loading value the view model emits to setActivityFlag on the UI thread.
        viewModel.loadingSubject.observeOnUiThread().subscribe { setActivityFlag(it) }

        // 認証に使用する情報の読み込み
        loadAuthenticationConfig()

        //Listener
        setupClickListeners()

        //Google pay操作
        fetchGooglePayRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so the listener is never registered twice.
        welroVioService.registerDataChangedListener(dataChangedListener)
    }

    override fun onPause() {
        super.onPause()
        welroVioService.removeDataChangedListener(dataChangedListener)
    }

    override fun getNavigationType() = NavigationType.ARROW_LEFT

    /**
     * The two request codes are checked separately; any other code or a non-OK result is ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 本人確認方法の設定結果
        if (requestCode == 1111
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            // If the extra is missing, the stored config and the identity label stay as they were.
            data.getStringExtra("key_authentication_config")?.let {
                this.authenticationConfig = it
                applyAuthenticationConfig(it)
            }
        }

        // Google Pay確認
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            // 1202 is the request code used when the authentication activity is started from the
            // Google Pay row, so success re-reads the tokens and refreshes the row.
            fetchGooglePayRecords()
        }
    }

    override fun refreshOnResume() {}

    /**
     * Sends the screen-view event when the callback reports isFront as false.
     */
    override fun onBackStateChanged(isFront: Boolean) {
        if (!isFront) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_VELROVIK_SmartPhonePayment",
                "epos_lifeapp_VELROVIK_スマホ決済"
            )
        }
    }

    // --------------------------------------------------------------------------------------------
    // Function
    // --------------------------------------------------------------------------------------------

    //onClickListener
    private fun setupClickListeners() {
        imgBack.onClickWithAvoidRapidAction {
            (parentFragment as? VelroVikContainerFragment)?.popChildFragment()
        }

        // Every detail link passes a possibly null readValue to the container's openUrl; if the
        // parent is not a VelroVikContainerFragment the tap does nothing.
        rlWelroVioSeeDetail.disableMultipleClick {
            openDetailFromStatus(viewModel.velroVikCategory?.welrovioService?.readValue)
        }

        //welroVioIdentify
        rlIdentity.disableMultipleClick {
            (parentFragment as? VelroVikContainerFragment)
                ?.openWelroVioIdentity(this, authenticationConfig)
        }

        //飛べる詳細画面
        lnSeeHowToSetting.disableMultipleClick {
            openDetailFromStatus(viewModel.velroVikCategory?.eMoney?.readValue)
        }

        tvSmartPhonePaymentSeeDetail.disableMultipleClick {
            openDetailFromStatus(viewModel.velroVikCategory?.eMoney?.readValue)
        }

        rlGooglePayDetail.disableMultipleClick {
            openDetailFromStatus(viewModel.velroVikCategory?.googlePay?.readValue)
        }

        //GooglePay利用画面等に遷移
        rlGooglePayRegisStatus.disableMultipleClick {
            // Only NON_REGISTERED and REGISTERED react to a tap; any other status, such as
            // REGISTRATION_NG, ignores it.
            if (viewModel.googlePayStatus == GooglePayStatus.NON_REGISTERED) {

                // The explanation dialog comes first, and only its completion callback starts the
                // authentication activity.
                val dialog = GooglePayExplanationPageDialogFragment.newInstance()
                dialog.setOnComplete {
                    val intent = Intent(requireContext(), GooglePayAuthenticationActivity::class.java)
                    startActivityForResult(intent, 1202, null)
                }
                dialog.show(childFragmentManager, GooglePayExplanationPageDialogFragment::class.java.name)
            } else if (viewModel.googlePayStatus == GooglePayStatus.REGISTERED) {
                // An empty string is passed when there is no judgment response or no registered
                // token.
                startGooglePayRegistration(
                    viewModel.judgmentResponse?.googlepayRegisteredToken ?: ""
                )
            }
        }
    }

    //GooglePayの情報を取得する処理
    private fun fetchGooglePayRecords(){
        // The call is asynchronous, and the result arrives in handleRecordsResult on completion.
        welroVioService.listTokens()
            .addOnCompleteListener(this::handleRecordsResult)
    }

    /**
     * The log post runs without waiting for a result, and both callbacks are empty, so a failed
     * log post is ignored.
     */
    private fun sendApiLog(message: String){
        viewModel.postLogRecord(
            "GooglePay－TokenInfo.getIssuerTokenId()",
            ApiErrorLogLevel.INFO.value,
            message
        ).observeOnIoThread().subscribe({}, {})
    }

    private fun handleRecordsResult(task: Task<List<TokenInfo?>?>){
        if(task.isSuccessful)  {
            val tokens = mutableListOf<GooglePayTokenInfo>()
            val records = mutableListOf<GooglePayRecordToken>()
            // records takes every entry, even null ones (all their fields become null), for
            // logging; tokens takes only entries that pass the provider, network and issuer check.
            // For example, three tokens with one match give three records and one token.
            for (record in task.result!!){
                records.add(
                    GooglePayRecordToken(
                        record?.tokenServiceProvider,
                        record?.network,
                        record?.issuerName,
                        record?.issuerTokenId,
                        record?.isDefaultToken
                    )
                )
                // 条件に一致するEPOSのトークンのみ利用判定に渡す
                if(record != null && record.tokenServiceProvider == 4 && record.network == 4 && record.issuerName == "EPOS"){
                    tokens.add(GooglePayTokenInfo(record.issuerTokenId))
                }
            }

            val googlePayRecordTokenInfo =
                GooglePayRecordTokenInfo((activity as? BaseActivity)?.getStoredAccountId(), records)
            // The log holds the stored account id and the full record list, serialized to JSON.
            sendApiLog(Gson().toJson(googlePayRecordTokenInfo))

            viewModel.fetchJudgment(tokens).observeOnUiThread().subscribe(
                {
                    handleUsageJudgment(it)
                },
                {
                    handleError(it)
                }
            )
        }else{
            // A failure that is not a play-services ApiException leaves e null, so the logged code
            // is the string "null" and control reaches the branch that hides the row.
            val e = task.exception as? ApiException
            val googlePayRecordTokenInfo =
                GooglePayRecordTokenInfo(
                    (activity as? BaseActivity)?.getStoredAccountId(),
                    getIssuerTokenIdCode = e?.statusCode.toString()
                )
            sendApiLog(Gson().toJson(googlePayRecordTokenInfo))

            // 15002の場合はトークンなしとして利用判定を行う
            if(e != null && e.statusCode == 15002){
                viewModel.fetchJudgment(mutableListOf()).observeOnUiThread().subscribe(
                    {
                        handleUsageJudgment(it)
                    },
                    {
                        handleError(it)
                    }
                )
            }else{
                // Any other failure skips the judgment: it only tracks the screen and hides the
                // Google Pay row.
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_VELROVIK_SmartPhonePayment",
                    "epos_lifeapp_VELROVIK_スマホ決済"
                )
                //ここで、UI更新する
                lnGooglePay?.visibility = View.GONE
            }
        }
    }

    //Google Payアプリでトークンを表示する
    private fun startGooglePayRegistration(token: String){
        // The issuer token id comes from the judgment response, so this only works after
        // fetchJudgment has filled it.
        val request = ViewTokenRequest.Builder()
            .setIssuerTokenId(token)
            .setTokenServiceProvider(4)
            .build()

        // Completion goes to openGooglePayApp, which opens Google Pay or shows an error.
        welroVioService.viewToken(request).addOnCompleteListener(this::openGooglePayApp)
    }

    private fun onServiceReady(){
        fetchGooglePayRecords()
    }

    /**
     * On success the task result is taken as a PendingIntent and sent, which opens Google Pay at
     * the token; on failure a one-button alert is shown.
     */
    private fun openGooglePayApp(task: Task<*>){
        if(task.isSuccessful){
            (task.result as PendingIntent).send()
        }else{
            showErrorAlertOneButton(
                message = context?.getString(R.string.smartphonePaymentOpenGooglePayAppErrorTitle),
                buttonText = getString(R.string.errorAlertCloseTitle)
            )
        }
    }

    private fun handleUsageJudgment(it: GooglePayUsageJudgmentResponse){
        // A null resultCode, or one without the success code, goes to the error branch.
        if(it.resultCode?.contains(ApiResultStatus.SUCCESS.code) == true){
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_VELROVIK_SmartPhonePayment",
                "epos_lifeapp_VELROVIK_スマホ決済"
            )
            val status = viewModel.googlePayStatus

            // The row shows only when all three hold: Google Pay is available on the device, the
            // status is not REGISTRATION_NG, and the show flag is "1". For example, flag "0" hides
            // the row even when the status is REGISTERED, and a status that is neither
            // NON_REGISTERED nor REGISTERED shows the row with its previous text.
            if(context?.isGooglePayAvailable() == true && status != GooglePayStatus.REGISTRATION_NG && viewModel.googlePayShowFlagValue == "1"){
                if(status == GooglePayStatus.NON_REGISTERED){
                    tvGooglePayRegisStatus?.text = context?.getString(R.string.smartphonePaymentGooglePayNonRegistered)
                }else if(status == GooglePayStatus.REGISTERED){
                    tvGooglePayRegisStatus?.text = context?.getString(R.string.smartphonePaymentGooglePayRegistered)
                }
                lnGooglePay?.visibility = View.VISIBLE
            }else{
                lnGooglePay?.visibility = View.GONE
            }
        }
        else{
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_VELROVIK_SmartPhonePayment",
                "epos_lifeapp_VELROVIK_スマホ決済"
            )
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(it.detailCode, it.errorMessage) {
                    // This lambda is handed to showErrorDialog along with the detail code, and
                    // shows a one-button alert with the response's error message.
                    baseActivity.showErrorAlertOneButton(message = it.errorMessage, titleButton = baseActivity.getString(R.string.errorAlertCloseTitle))
                }
            }
        }
    }

    /**
     * Only the app's network ApiException, not the play-services one, produces an alert; any other
     * throwable is only tracked. The alert title is hidden when the activity reports a no-network
     * code.
     */
    private fun handleError(it: Throwable){
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_VELROVIK_SmartPhonePayment",
            "epos_lifeapp_VELROVIK_スマホ決済"
        )
        (it as? jp.co.minetro.epossupportapp.data.source.remote.network.ApiException)?.let { exception ->
            showErrorAlertOneButton(
                message = exception.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(exception.code) ?: false
            )
        }
    }

    /**
     * 詳細画面へ遷移
     * @param status　ステータス
     */
    private fun openDetailFromStatus(status: String?) {
        (parentFragment as? VelroVikContainerFragment)?.openUrl(status)
    }

    /**
     * 認証に使用する情報の読み込み
     */
    private fun loadAuthenticationConfig() {
        // Without arguments the config stays empty and the identity label keeps its layout text.
        arguments?.let {
            authenticationConfig = it.getString("key_authentication_config") ?: ""
            applyAuthenticationConfig(authenticationConfig)
        }
    }

    /**
     * 認証に使用する情報より、認証ステータスに反映
     */
    fun applyAuthenticationConfig(authenticationConfig: String) {
        // NON_USER_LOCK maps to the device-password text if device unlock is enabled, and to the
        // PIN text otherwise. USE_DEVICE_PASSWORD maps to device password, and any other value,
        // including an empty config, maps to PIN. The method writes tvIdentity, so it must run
        // only while the view exists.
        val msgResource = when (authenticationConfig) {
            WelroVioAuthConfig.NON_USER_LOCK.getCode() -> {
                if (context?.isEnableUnlockDevice() == true) {
                    R.string.smartphonePaymentWelroVioIdentityVerificationUseDevicePassword
                } else {
                    R.string.smartphonePaymentWelroVioIdentityVerificationUsePinMineTro
                }
            }
            WelroVioAuthConfig.USE_DEVICE_PASSWORD.getCode() -> {
                R.string.smartphonePaymentWelroVioIdentityVerificationUseDevicePassword
            }
            else -> {
                R.string.smartphonePaymentWelroVioIdentityVerificationUsePinMineTro
            }
        }
        tvIdentity.text = getString(msgResource)
    }
    // --------------------------------------------------------------------------------------------
    // Companion Object
    // --------------------------------------------------------------------------------------------

    companion object {

        /**
         * SmartPhonePaymentFragmentのインスタンスを生成
         */
        fun newInstance(authenticationConfig: String): SmartPhonePaymentFragment {
            // Stores the config under the same key that loadAuthenticationConfig reads back in
            // onViewCreated.
            return SmartPhonePaymentFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "key_authentication_config", authenticationConfig
                    )
                }
            }
        }
    }
}
