/*
 * Shows a digital card's details, its card image and Google Pay controls, and masks the details
 * again after a set number of minutes. onViewCreated applies the stored mask state and wires the
 * clicks, then after 300 ms lists the device's wallet tokens; the qualifying issuer token IDs, or
 * the wallet error code, go to fetchPriteRixInfo. A successful response fills the fields, the
 * Google Pay buttons and the image from state kept in viewModel. The mask timer is posted in
 * onResume or when details are revealed, and removed in onPause or when they are masked. View
 * lookups go through a cache that onDestroyView empties.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.top

import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible


import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.google.android.gms.common.api.ApiException
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.jalmevel.PriteRixDataSource
import app.jalmevel.PriteRixRepositoryImpl
import app.util.DateUtils

import java.io.File

import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayRecordToken
import jp.co.minetro.epossupportapp.data.model.GooglePayRecordTokenInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardFlag
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException as EposApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse
import jp.co.minetro.epossupportapp.extension.formatCardNumber
import jp.co.minetro.epossupportapp.extension.formatExpiredDate
import jp.co.minetro.epossupportapp.extension.isGooglePayAvailable
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setColorTextSpecify
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationPageDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomViewItemDetailInfoPriteRix
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.GooglePayAuthenticationActivity
import jp.co.minetro.epossupportapp.R

class PriteRixTopFragment : BaseFragment() {

    /**
     * Views keyed by resource id, filled lazily by findCachedViewById and emptied by
     * clearViewCache, so entries belong only to the current view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Lazy because requireActivity throws before the fragment is attached; the first use comes
     * from onResume or the delayed token load.
     */
    private val walletClient: TapAndPayClient by lazy { TapAndPay.getClient(requireActivity()) }
    /**
     * Holds the state that several methods share: card info, mask status and minutes, Google Pay
     * status, flag and URL, and the stored card image. Lazy for the same attachment reason as
     * walletClient.
     */
    private val viewModel: PriteRixDataSource by lazy {
        PriteRixRepositoryImpl(LocalRepository(requireContext()), EposRepository())
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so handler.removeCallbacks in onPause and in the mask toggle
     * cancels exactly the post that onResume or the toggle made.
     */
    private val maskRunnable = Runnable { onMaskTimeout() }
    /**
     * Re-reads the wallet tokens whenever wallet data changes; it is registered in onResume and
     * removed in onPause, so it fires only while the fragment is resumed.
     */
    private val walletChangedListener = TapAndPay.DataChangedListener { loadWalletTokens() }

    companion object {
        fun create(): PriteRixTopFragment {
            return PriteRixTopFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_digital_card_top, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value emitted by maskStatusSubject is passed to setActivityFlag on the UI thread.
        viewModel.maskStatusSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        // setupTexts applies the stored mask state before setupClickListeners attaches the toggle,
        // so the toggle starts from the persisted isSelected value.
        setupTexts()
        setupClickListeners()
        scheduleLoadWalletTokens()
    }

    override fun onResume() {
        super.onResume()
        setSecureFlag()

        // The timer runs only while details are shown. The delay is minutes times 60,000 ms: a
        // priteRixMaskMin of 5 gives 300,000 ms before onMaskTimeout.
        if (!viewModel.priteRixInfoMaskStatus) {
            handler.postDelayed(maskRunnable, (viewModel.priteRixMaskMin.toLong() * 60_000))
        }

        // Paired with removeDataChangedListener in onPause, so every resume registers the listener
        // once and every pause removes it.
        walletClient.registerDataChangedListener(walletChangedListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, findCachedViewById would keep returning views from the destroyed layout
        // after a new view is created.
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending mask post, so the next onResume starts a full new countdown instead of
        // stacking a second one.
        handler.removeCallbacks(maskRunnable)
        walletClient.removeDataChangedListener(walletChangedListener)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up in the fragment's view once and keeps it until the view is destroyed
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedViewById(id: Int): T? {
        val cached = viewCache[id]
        if (cached != null) {
            return cached as T
        }
        // Returns null when there is no view yet or the id is not in it. A miss is not cached, so
        // a later call looks again. The cast is unchecked, so asking for the wrong T fails only
        // where the caller uses the result.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found as T
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1202 is the request code that openWalletAction passes to startActivityForResult; only a
        // RESULT_OK return reloads the tokens, which refreshes the card info and the Google Pay
        // buttons.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            // Returned from the Google Pay authentication screen
            loadWalletTokens()
        }
    }

    override fun onBackStateChanged(isPush: Boolean) {
        // The screen view is tracked only when isPush is false.
        if (!isPush) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_priterix_PriteRix",
                "epos_lifeapp_エポススマホカード_表示画面"
            )
        }
    }

    private fun setSecureFlag() {
        // Applied to the activity's window on every resume, which keeps the shown card data out of
        // screenshots and screen recordings.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    private fun scheduleLoadWalletTokens() {
        // Posts to a fresh main-thread Handler, not the shared handler field, so
        // removeCallbacks(maskRunnable) does not affect it. onViewCreated and the container's
        // backLisener both use this delayed path.
        Handler(Looper.getMainLooper()).postDelayed({
            loadWalletTokens()
        }, 300L)
    }

    private fun loadWalletTokens() {
        setActivityFlag(true)
        // Stays empty when listing succeeds. On failure it holds the status code as text, or
        // "null" when the exception is not an ApiException, because a null Int? still converts
        // through toString.
        var googlePayErrorCode = ""
        walletClient.listTokens().addOnCompleteListener { task ->
            val issuerTokenList = mutableListOf<GooglePayTokenInfo>()
            // tokenList records every token for the log, while issuerTokenList keeps only the
            // tokens that pass the check below and is what the server receives.
            val tokenList = mutableListOf<GooglePayRecordToken>()
            if (task.isSuccessful) {
                task.result?.forEach { tokenInfo ->
                    val status = tokenInfo?.tokenServiceProvider
                    val authenticationMethod = tokenInfo?.network
                    val tokenServiceProvider = tokenInfo?.issuerName
                    val issuerTokenId = tokenInfo?.issuerTokenId
                    val isDefaultToken = tokenInfo?.isDefaultToken
                    tokenList.add(
                        GooglePayRecordToken(
                            status,
                            authenticationMethod,
                            tokenServiceProvider,
                            issuerTokenId,
                            isDefaultToken
                        )
                    )

                    // A token qualifies only when status and authenticationMethod both equal 4 and
                    // tokenServiceProvider equals "EPOS", with the local names as assigned above.
                    // For example, a token with status 4 but authenticationMethod 3 is logged and
                    // not sent.
                    if (status == 4 && authenticationMethod == 4 &&
                        tokenServiceProvider == "EPOS"
                    ) {
                        val token = tokenInfo.issuerTokenId
                        issuerTokenList.add(
                            GooglePayTokenInfo(token)
                        )
                    }
                }
                // The full token list is logged together with the stored account id whether or not
                // any token qualified.
                val jsonLog = GooglePayRecordTokenInfo(
                    (activity as? BaseActivity)?.getStoredAccountId(),
                    tokenList
                )
                logGooglePayToken(Gson().toJson(jsonLog))
            } else {
                // In the failure log, String.format of a null code gives the text "null", the same
                // text that googlePayErrorCode holds.
                val errorCode = (task.exception as? ApiException)?.statusCode
                googlePayErrorCode = errorCode.toString()
                val jsonLog = GooglePayRecordTokenInfo(
                    (activity as? BaseActivity)?.getStoredAccountId(),
                    getIssuerTokenIdCode = String.format("%s", errorCode)
                )
                logGooglePayToken(Gson().toJson(jsonLog))
            }
            // Runs on both branches, so card info is still requested when the wallet cannot be
            // read: an empty token list, with the error code explaining why.
            viewModel.fetchPriteRixInfo(
                issuerTokenList,
                googlePayErrorCode
            ).observeOnUiThread().subscribe(
                { onCardInfoResponse(it) },
                { onLoadError(it) }
            )
        }
    }

    /**
     * The log is sent and forgotten. Both callbacks are empty, so a failed post is ignored and
     * never reaches onLoadError.
     */
    private fun logGooglePayToken(tokenInfo: String) {
        viewModel.postLogRecord(
            "GooglePay－TokenInfo.getIssuerTokenId()",
            ApiErrorLogLevel.INFO.value,
            tokenInfo
        ).observeOnIoThread()
            .subscribe({}, {})
    }

    private fun onMaskTimeout() {
        // Does nothing once the fragment has no activity. On the main-looper handler the block
        // runs straight away.
        activity?.runOnUiThread { hideCardInfo() }
    }

    private fun hideCardInfo() {
        // Persisting true means the next onResume sees priteRixInfoMaskStatus set and does not
        // post the timer again.
        updateMaskUi(true)
        viewModel.savePriteRixInfoMaskStatus(true)
    }

    private fun onCardInfoResponse(response: PriteRixInformationResponse) {
        // The screen view is tracked on both branches; only a success code binds the data.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_priterix_PriteRix",
                "epos_lifeapp_エポススマホカード_表示画面"
            )
            // These three read their data from viewModel rather than from response, after
            // fetchPriteRixInfo has completed.
            bindCardInfo()
            updateGooglePayButtons()
            showCardImageByStatus()
        } else {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_priterix_PriteRix",
                "epos_lifeapp_エポススマホカード_表示画面"
            )
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    baseActivity.showErrorAlertOneButton(
                        message = response.errorMessage,
                        titleButton = baseActivity.getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = { closeScreen() }
                    )
                }
            }
        }
    }

    private fun closeScreen() {
        val fragment = this
        val baseActivity = fragment.activity as? BaseActivity
        // On a cold start (no screen to go back to) the app-finish alert is shown. Otherwise, only
        // a MainActivity navigates back.
        if (baseActivity?.getAppFlag() == false) {
            (fragment.activity as? BaseActivity)?.showAlertFinishApplication()
        } else {
            (fragment.activity as? MainActivity)?.navigateBack()
        }
    }

    private fun onImageError(error: Throwable) {
        // The error is not inspected. The placeholder is shown with the note visible, and the note
        // is the tap target that calls fetchCardImage again.
        showPlaceholderImage(true)
    }

    private fun onLoadError(error: Throwable) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_priterix_PriteRix",
            "epos_lifeapp_エポススマホカード_表示画面"
        )
        (error as? EposApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            ) { closeScreen() }
        }
    }

    private fun onOnlyOneCardImageResponse(response: OnlyOneCardImageResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            val fragment = this
            // When cardImg is null, no save or display step runs. Otherwise the image is saved
            // first, and showCardImage gets the saved File.
            response.cardImg?.let { image ->
                viewModel.saveOnlyOneCardImage(image)
                    .observeOnUiThread()
                    .doOnSuccess {
                        // This is the date that showCardImageByStatus later passes to
                        // DateUtils.isDateAfter together with imgUpdateDate.
                        fragment.viewModel.saveOnlyOneImageSaveDate(response.headerDateTime)
                    }
                    .subscribe(
                        { showCardImage(it) },
                        { onImageError(it) }
                    )
            }
        } else {
            showPlaceholderImage(true)
        }
    }

    /**
     * Shows the saved file with rounded corners and hides the note and the progress indicator. A
     * load failure falls back to the placeholder with the retry note.
     */
    private fun showCardImage(file: File) {
        findCachedViewById<ImageView>(R.id.viewItemImageOfCardDetailImage)?.let { targetImageView ->
            targetImageView.isVisible = true
            findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.isVisible = false
            findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = false
            Glide.with(this)
                .load(file)
                .transform(RoundedCorners(targetImageView.resources.getDimensionPixelSize(R.dimen.tutorialDialogHorizontalMargin)))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        showPlaceholderImage(true)
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the placeholder request is made.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(targetImageView)
        }
    }

    private fun setupTexts() {
        // This note is also the retry link bound in setupClickListeners; only the prefix text is
        // colored.
        findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.let { warningText ->
            val prefix = getString(R.string.priteRixTopReGetCardLinkSpanPrefix)
            warningText.text = getString(R.string.priteRixTopReGetCardLink).setColorTextSpecify(
                prefix,
                ContextCompat.getColor(requireContext(), R.color.colorCombiniLink)
            )
        }
        // Makes the toggle label and the four fields match the persisted mask state before any
        // data arrives.
        updateMaskUi(viewModel.priteRixInfoMaskStatus)
    }

    private fun setupClickListeners() {
        findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.onClickWithAvoidRapidAction {
            fetchCardImage()
        }

        // Reload the wallet tokens on the container's callback
        (parentFragment as? BaseContainerFragment)?.backLisener = {
            scheduleLoadWalletTokens()
        }

        findCachedViewById<TextView>(R.id.tvShowInformationCard)?.onClickWithAvoidRapidAction {
            // Flips the four fields, then flips isSelected. Selected means masked, as in
            // updateMaskUi.
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.viewPriteRixRvCardNumber)?.toggleContent()
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardCvv2)?.toggleContent()
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardHolderName)?.toggleContent()
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardDateOfExpiry)?.toggleContent()

            // Masking cancels the pending timeout. Revealing restarts it for priteRixMaskMin
            // minutes. The new state is then persisted, which onResume and setupTexts read.
            val toggleTv = findCachedViewById<TextView>(R.id.tvShowInformationCard)!!
            toggleTv.isSelected = !toggleTv.isSelected
            if (toggleTv.isSelected) {
                toggleTv.text = getString(R.string.priteRixInformationTvShowContentCard)
                handler.removeCallbacks(maskRunnable)
            } else {
                toggleTv.text = getString(R.string.priteRixInformationTvHideContentCard)
                handler.postDelayed(maskRunnable, (viewModel.priteRixMaskMin.toLong() * 60_000))
            }
            viewModel.savePriteRixInfoMaskStatus(toggleTv.isSelected)
        }

        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.viewPriteRixRvCardNumber)?.onIconCopyClicked = {
            (activity as? MainActivity)?.showCopySuccessDialog()
        }
        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardHolderName)?.onIconCopyClicked = {
            (activity as? MainActivity)?.showCopySuccessDialog()
        }

        // Tracks the tap, then shows the explanation dialog. Its completion starts
        // openWalletAction, and its return with RESULT_OK reloads the tokens in onActivityResult.
        findCachedViewById<View>(R.id.btnAddToGooglePayDark)?.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_priterix_PriteRix",
                "epos_lifeapp_エポススマホカード_表示画面",
                "epos_lifeapp_priterix_AddGooglePayButton",
                "GooglePayに追加ボタン"
            )
            val gPayExplainFragment = GooglePayExplanationPageDialogFragment.newInstance()
            gPayExplainFragment.setOnComplete { openWalletAction() }
            gPayExplainFragment.show(childFragmentManager, GooglePayExplanationPageDialogFragment::class.java.name)
        }

        findCachedViewById<TextView>(R.id.tvOtherCardInfo)?.onClickWithAvoidRapidAction {
            (parentFragment as? PriteRixContainerFragment)?.openVelroVikCreditCard()
        }

        // Opens googlePayUrl in a web view, or an empty string when it is null, the same as
        // tvExplainGooglePay.
        findCachedViewById<RelativeLayout>(R.id.rlGooglePayDetail)?.onClickWithAvoidRapidAction {
            (parentFragment as? PriteRixContainerFragment)?.openWebView(viewModel.googlePayUrl.orEmpty(), true)
        }

        findCachedViewById<RelativeLayout>(R.id.rlOpenGooglePay)?.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_priterix_PriteRix",
                "epos_lifeapp_エポススマホカード_表示画面",
                "epos_lifeapp_priterix_OpenGooglePayApp",
                "GooglePayを開くボタン"
            )
            // Uses the registered token from googlePayCheck, or an empty string when there is
            // none.
            openGooglePayWithToken(viewModel.googlePayCheck?.googlepayRegisteredToken.orEmpty())
        }

        findCachedViewById<TextView>(R.id.tvExplainGooglePay)?.onClickWithAvoidRapidAction {
            (parentFragment as? PriteRixContainerFragment)?.openWebView(viewModel.googlePayUrl.orEmpty(), true)
        }
    }

    private fun openGooglePayWithToken(token: String) {
        // Asks the wallet for a view-token intent for this issuer token. The provider value 4 is
        // the same number that loadWalletTokens compares against.
        val request = ViewTokenRequest.Builder().setIssuerTokenId(token).setTokenServiceProvider(4).build()
        walletClient.viewToken(request).addOnCompleteListener {
            // On success the result is cast to a PendingIntent and sent to open the wallet. On
            // failure a one-button alert is shown.
            if (it.isSuccessful) {
                (it.result as PendingIntent).send()
            } else {
                val error = context?.getString(R.string.smartphonePaymentOpenGooglePayAppErrorTitle)
                showErrorAlertOneButton(
                    message = error,
                    buttonText = context?.getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun openWalletAction() {
        val intent = Intent(requireContext(), GooglePayAuthenticationActivity::class.java)
        // The request code must stay equal to the 1202 that onActivityResult checks, or a
        // successful authentication would not reload the tokens.
        startActivityForResult(intent, 1202)
    }

    private fun bindCardInfo() {
        // The information layout becomes visible only here, so it stays hidden when
        // getPriteRixInfo returns null.
        viewModel.priteRixInfo?.let { info ->
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.viewPriteRixRvCardNumber)?.updateText(
                info.cardNumber.formatCardNumber().orEmpty(),
                true
            )
            // The expiry date, CVV2 and holder name are shown as empty text when their values are
            // null.
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardDateOfExpiry)?.updateText(
                info.cardExpirationDate.formatExpiredDate().orEmpty()
            )

            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardCvv2)?.updateText(
                info.cvv2Number.orEmpty()
            )
            findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardHolderName)?.updateText(
                info.cardHolderName.orEmpty()
            )
            findCachedViewById<ConstraintLayout>(R.id.viewPriteRixLayoutCardInfomation)?.isVisible = true
        }
    }

    private fun updateMaskUi(isMasked: Boolean) {
        // isSelected is set to isMasked and then read back to pick the label, so a masked state
        // shows priteRixInformationTvShowContentCard. The four fields get the same flag through
        // setShowContent.
        findCachedViewById<TextView>(R.id.tvShowInformationCard)?.isSelected = isMasked
        findCachedViewById<TextView>(R.id.tvShowInformationCard)?.text =
            if (findCachedViewById<TextView>(R.id.tvShowInformationCard)!!.isSelected) {
                context?.getString(R.string.priteRixInformationTvShowContentCard)
            } else {
                context?.getString(R.string.priteRixInformationTvHideContentCard)
            }

        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.viewPriteRixRvCardNumber)?.setShowContent(isMasked)
        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardCvv2)?.setShowContent(isMasked)
        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardHolderName)?.setShowContent(isMasked)
        findCachedViewById<CustomViewItemDetailInfoPriteRix>(R.id.vCardDateOfExpiry)?.setShowContent(isMasked)
    }

    private fun updateGooglePayButtons() {
        val googlePayStatus = viewModel.googlePayStatus
        // All three must hold: Google Pay is available on the device, the status is not
        // REGISTRATION_NG, and googlePayShowFlag is exactly "1". A null or "0" flag hides both
        // layouts.
        val showButtons = context?.isGooglePayAvailable() == true &&
            googlePayStatus != GooglePayStatus.REGISTRATION_NG &&
            viewModel.googlePayShowFlag == "1"

        if (showButtons) {
            // REGISTERED shows nonLinkGooglePay and hides linkGooglePay; any other allowed status
            // does the reverse, so at most one of the two is visible.
            if (googlePayStatus == GooglePayStatus.REGISTERED) {
                findCachedViewById<LinearLayout>(R.id.linkGooglePay)?.makeGone()
                findCachedViewById<LinearLayout>(R.id.nonLinkGooglePay)?.makeVisible()
            } else {
                findCachedViewById<LinearLayout>(R.id.nonLinkGooglePay)?.makeGone()
                findCachedViewById<LinearLayout>(R.id.linkGooglePay)?.makeVisible()
            }
        } else {
            findCachedViewById<LinearLayout>(R.id.linkGooglePay)?.makeGone()
            findCachedViewById<LinearLayout>(R.id.nonLinkGooglePay)?.makeGone()
        }
    }

    /**
     * requiredLoadImageButton controls only the retry note: true after image errors, false for
     * card statuses that have no image to fetch.
     */
    private fun showPlaceholderImage(requiredLoadImageButton: Boolean) {
        // Display placeholder
        findCachedViewById<ImageView>(R.id.viewItemImageOfCardDetailImage)?.let { imageArea ->
            imageArea.visibility = View.VISIBLE
            Glide.with(this)
                .load(R.drawable.bg_priterix_placeholder)
                .into(imageArea)
        }
        findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.isVisible = requiredLoadImageButton
        findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = false
    }

    private fun showCardImageByStatus() {
        val targetImageView = findCachedViewById<ImageView>(R.id.viewItemImageOfCardDetailImage)
        // placeholder while update view
        if (targetImageView != null) {
            // The placeholder is loaded first, so the view shows it while a fetch or a local load
            // is running.
            targetImageView.visibility = View.VISIBLE
            Glide.with(this)
                .load(R.drawable.bg_priterix_placeholder)
                .into(targetImageView)
        }

        // The first two statuses choose between fetching, stored and remote images; any other
        // status shows the placeholder without the retry note.
        when (viewModel.onlyOneCardStatus) {
            OnlyOneCardStatus.ONLY_ONE_EXAMINATION_COMPLETED -> {
                // REQUIRED always fetches a fresh image. ANY reuses the stored image unless it is
                // missing or DateUtils.isDateAfter reports it outdated against imgUpdateDate. Any
                // other flag leaves the placeholder set above.
                val onlyOneCardGetImgFlag = viewModel.priteRixInfo?.onlyOneCardGetImgFlag
                if (onlyOneCardGetImgFlag == OnlyOneCardFlag.REQUIRED.value) {
                    fetchCardImage()
                } else if (onlyOneCardGetImgFlag == OnlyOneCardFlag.ANY.value) {
                    val onlyOneCardImageFromLocal = viewModel.onlyOneCardImageFromLocal
                    if (onlyOneCardImageFromLocal == null) {
                        fetchCardImage()
                    } else {
                        val saveImageDate = viewModel.onlyOneImageSaveDate
                        val imgUpdateDate = viewModel.priteRixInfo?.imgUpdateDate
                        if (DateUtils.isDateAfter(saveImageDate, imgUpdateDate)) {
                            fetchCardImage()
                        } else {
                            targetImageView?.let {
                                it.visibility = View.VISIBLE
                                findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.isVisible = false
                                findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = false
                                Glide.with(this)
                                    .load(onlyOneCardImageFromLocal)
                                    .transform(RoundedCorners(it.resources.getDimensionPixelSize(R.dimen.tutorialDialogHorizontalMargin)))
                                    .listener(object : RequestListener<Drawable> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // Fetch the image again when the saved one cannot be shown
                                            fetchCardImage()
                                            // A stored image that cannot be decoded leads to a
                                            // network fetch, which saves a new file and date
                                            // through onOnlyOneCardImageResponse.
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Drawable?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }
                                    })
                                    .into(it)
                            }
                        }
                    }
                }
            }
            OnlyOneCardStatus.ONLY_ONE_UNDER_REVIEW_OR_NORMAL_DIGITAL -> {
                // For this status the stored image is deleted and its save date reset, so a later
                // ONLY_ONE_EXAMINATION_COMPLETED with the ANY flag finds no local image and
                // fetches one.
                viewModel.deleteOnlyCardImage()
                viewModel.saveOnlyOneImageSaveDate("")
                targetImageView?.let { imageView ->
                    imageView.visibility = View.VISIBLE
                    findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.isVisible = false
                    findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = true
                    // Loads cardImgPath with basic auth. The progress indicator shown above is
                    // hidden by whichever listener method fires first.
                    Glide.with(this)
                        .loadWithBasicAuth(viewModel.priteRixInfo?.cardImgPath.orEmpty())
                        .placeholder(R.drawable.bg_priterix_placeholder)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Completed loading
                                findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = false
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Completed loading
                                findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = false
                                return false
                            }
                        })
                        .into(imageView)
                }
            }
            else -> { showPlaceholderImage(false) }
        }
    }

    /**
     * Hides the retry note and shows progress, then routes the result to
     * onOnlyOneCardImageResponse or the error to onImageError. It is called from the note tap,
     * from the status check and after a failed local load.
     */
    private fun fetchCardImage() {
        findCachedViewById<TextView>(R.id.viewItemImageOfCardDetailImageNote)?.isVisible = false
        findCachedViewById<AVLoadingIndicatorView>(R.id.viewItemImageOfCardDetailProgressBar)?.isVisible = true
        val fragment = this
        viewModel.fetchOnlyOneCardImage().observeOnUiThread().subscribe(
            { fragment.onOnlyOneCardImageResponse(it) },
            { fragment.onImageError(it) }
        )
    }
}
