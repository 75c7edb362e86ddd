/*
 * Shows the result screen after a WelroVio payment, built from a result parcel that newInstance
 * stores in the arguments and onCreate reads back. onViewCreated fills the text views, choosing a
 * scan (MPM) or card (CPM) layout by isFromScan. 400 ms later it plays a sound, starts the
 * animation and vibrates. While resumed, the window is marked secure and brightened to 0.8, and
 * onPause undoes both. A five-minute timer stops the animation from repeating and is disposed in
 * onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.result.complete

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import app.analytics.KarteTracker
import app.history.HistoryUrlProvider
import app.history.HistoryUrlProviderImpl
import app.util.NumberFormatter

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

import kotlinx.android.synthetic.main.fragment_welrovio_complete.*


import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

class PaymentCompleteFragment : BaseFragment() {

    companion object {
        private const val KEY_COMPLETE_PAYMENT = "KEY_COMPLETE_PAYMENT"

        /**
         * A null result is allowed and simply leaves every result field unbound, though the
         * completion effects still run.
         */
        fun newInstance(paymentResult: WelroVioPaymentResult?): PaymentCompleteFragment {
            val fragment = PaymentCompleteFragment()
            val data = Bundle()
            data.putParcelable(KEY_COMPLETE_PAYMENT, paymentResult)
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached; it is first touched
     * when the web view button is clicked.
     */
    private val repository: HistoryUrlProvider by lazy {
        HistoryUrlProviderImpl(LocalRepository(requireContext()))
    }

    private var paymentResult: WelroVioPaymentResult? = null

    /**
     * Replaced each time the completion effects start and cleared in onDestroyView, so at most one
     * five-minute timer is tracked.
     */
    private var animationLoopDisposable: Disposable? = null

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            paymentResult = getParcelable(KEY_COMPLETE_PAYMENT)
        }
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // A null result or a false isFromScan is tracked under the CPM screen name.
        if (paymentResult?.isFromScan == true) {
            KarteTracker.trackKarteScreenView("epos_lifeapp_WELROVIO_CompletedMPM", "epos_lifeapp_WELROVIO_完了")
        } else {
            KarteTracker.trackKarteScreenView("epos_lifeapp_WELROVIO_CompletedCPM", "epos_lifeapp_WELROVIO_CPM完了")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welrovio_complete, container, false)
    }

    override fun onDestroyView() {
        // Disposed before super so the timer callback cannot reach the animation view after the
        // view is torn down.
        animationLoopDisposable?.dispose()
        animationLoopDisposable = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // -1f is the window's "no override" value, handing brightness back to the user's setting
        // when the screen is left.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setScreenBrightness(-1f)
    }

    override fun onResume() {
        super.onResume()
        // FLAG_SECURE blocks screenshots and screen recording of the result while it is visible.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setScreenBrightness(0.8f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPaymentResult()
        bindClickListeners()
        // set Screen Brightness to 80%
        setScreenBrightness(0.8f)
    }

    /**
     * Does nothing unless the host is a BaseActivity; the attributes must be assigned back to the
     * window for the new brightness to apply.
     */
    private fun setScreenBrightness(screenBrightness: Float) {
        (activity as? BaseActivity)?.window?.let { window ->
            val layoutParams: WindowManager.LayoutParams = window.attributes
            layoutParams.screenBrightness = screenBrightness
            window.attributes = layoutParams
        }
    }


    private fun vibrate() {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    private fun bindClickListeners() {
        tvBack.onClickWithAvoidRapidAction {
            activity?.run {
                // Back only finishes the host when it is WelroVioActivity, returning RESULT_OK.
                if (this is WelroVioActivity) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        tvWebview.onClickWithAvoidRapidAction {
            // The lambda receives the URL and opens EPOSWebViewActivity with request code 9463,
            // passing the bottom open direction and the close icon as enum ordinals.
            openWebViewForUrl(repository.url) { url ->
                val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
                intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
                intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                startActivityForResult(intent, 9463, null)
            }
        }
    }

    private fun bindPaymentResult() {
        // Scheduled on the current thread's looper before the null check, so the effects run even
        // without a result.
        Handler().postDelayed({ startCompletionEffects() }, 400L)
        paymentResult?.let { result ->
            tv_txt_merchant_name.text = result.affName?.trim()
            if (result.isFromScan) {
                bindScanPayment(result)
            } else {
                bindCardPayment(result)
            }

            // Date and time are concatenated into the 14-digit yyyyMMddHHmmss form, which is then
            // shown in the slash format with seconds.
            tv_txt_complete_date.text = "${result.registryDate}${result.registryTime}".convertStringDateToAnotherFormat("yyyy/M/d H:mm:ss", "yyyyMMddHHmmss")
            tv_txt_payment_point.text = NumberFormatter.formatMoneyString(result.usePoint ?: "0")
            // Shows "0" when usePoint is missing, unparsable or not positive; otherwise the raw
            // point string fills the resource text, with commas applied afterwards.
            tv_txt_point_converted_to_yen.text = if ((result.usePoint?.toLongOrNull() ?: 0L) > 0L) {
                getString(R.string.welroVioCompletePoint, result.usePoint ?: "0").toNumberWithCommas()
            } else {
                "0"
            }
            tv_txt_complete_companyname.text = result.affName?.trim()
        }
    }

    private fun startCompletionEffects() {
        playCompletionSound()
        animation_view?.playAnimation()
        animationLoopDisposable?.dispose()
        // Emits once after five minutes on the UI thread; errors go to an empty handler.
        animationLoopDisposable = Observable.timer(5L, TimeUnit.MINUTES).observeOnUiThread().subscribe({
            stopAnimationLoop(it)
        }, {
            ignoreError(it)
        })
        vibrate()
    }

    private fun stopAnimationLoop(aLong: Long?) {
        // With no repeats left, the animation stops looping after its current run.
        animation_view?.repeatCount = 0
    }

    private fun ignoreError(throwable: Throwable?) {

    }

    /**
     * In the card layout both amount fields show credit plus points; for example, useCredit "3000"
     * and usePoint "500" show 3,500 yen.
     */
    private fun bindCardPayment(result: WelroVioPaymentResult) {
        // CPMではスキャン用のタイトルを非表示とする
        tvScanTitle.makeGone()
        tvRecNum.text = result.recNum
        val paymentDevisionNo = result.paymentDivision?.toIntOrNull()
        val totalPayment = (result.useCredit?.toLongOrNull() ?: 0L) + (result.usePoint?.toLongOrNull() ?: 0L)
        tv_txt_payment_amount.text = NumberFormatter.formatYen(totalPayment)
        tv_txt_money_paid.text = NumberFormatter.formatYen((result.useCredit?.toLongOrNull() ?: 0L) + (result.usePoint?.toLongOrNull() ?: 0L))
        // Division and date rows are hidden when no credit was used, when the division is missing
        // or not numeric, or when it is 7.
        if (result.useCredit.isNullOrBlank() || result.useCredit == "0" || paymentDevisionNo == null || paymentDevisionNo == 7) {
            // Cash or not use credit
            tvDate.makeGone()
            tvDateTitle.makeGone()
            tvDivision.makeGone()
            tvDivisionTitle.makeGone()
        } else {
            // Credit Card active
            val defaultCase = resources.getStringArray(R.array.welroVioCompletePaymentDivision)
            when (paymentDevisionNo) {
                // Only divisions 1 and 3 show a payment date; other divisions hide both date
                // views.
                1, 3 -> {
                    tvDate.text = result.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                }
                else -> {
                    tvDate.makeGone()
                    tvDateTitle.makeGone()
                }
            }
            // Division 4 prefixes the label with paymentCount, or with nothing when it is null. An
            // out-of-range division makes getOrNull return null, which leaves the text empty.
            tvDivision.text = if (paymentDevisionNo == 4) {
                "${result.paymentCount ?: ""}${defaultCase.getOrNull(paymentDevisionNo - 1)}"
            } else {
                defaultCase.getOrNull(paymentDevisionNo - 1)
            }
        }
        // The usage row shows the credit part only, without the points.
        tv_txt_payment_usage_point.text = (result.useCredit?.toLongOrNull() ?: 0L).toString().toNumberWithCommas()
    }

    /**
     * The scan layout hides the receipt number and shows useCredit as both amounts.
     */
    private fun bindScanPayment(result: WelroVioPaymentResult) {
        tvRecNumTitle.makeGone()
        tvRecNum.makeGone()
        val paymentDevisionNo = result.revolving?.toIntOrNull()
        // Points are subtracted from credit here; for example, 3000 minus 500 gives 2500 in the
        // usage row. The result goes negative when the points exceed the credit.
        val paymentAmount = ((result.useCredit?.toLongOrNull() ?: 0L) - (result.usePoint?.toLongOrNull() ?: 0L))
        val moneyPaid = result.useCredit?.toLongOrNull() ?: 0L
        tv_txt_payment_amount.text = NumberFormatter.formatYen(moneyPaid)
        tv_txt_money_paid.text = NumberFormatter.formatYen(result.useCredit?.toLongOrNull() ?: 0L)
        // Details are hidden when credit is absent or "0", when credit equals points so the
        // difference is zero, or when revolving is not numeric.
        if (result.useCredit.isNullOrBlank() || result.useCredit == "0" || paymentAmount == 0L || paymentDevisionNo == null) {
            // Cash or not use credit
            tvDivision.makeGone()
            tvDivisionTitle.makeGone()
            tvDate.makeGone()
            tvDateTitle.makeGone()
        } else {
            // Credit Card active
            val defaultCase = resources.getStringArray(R.array.welroVioCompleteRevolving)
            // Revolving is a 0-based index into its array, and only value 0 shows the payment
            // date.
            if (paymentDevisionNo == 0) {
                tvDate.text = result.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            } else {
                tvDate.makeGone()
                tvDateTitle.makeGone()
            }
            tvDivision.text = defaultCase.getOrNull(paymentDevisionNo)
        }
        tv_txt_payment_usage_point.text = paymentAmount.toString().toNumberWithCommas()
    }

    /**
     * The sound plays only when the interruption filter is ALL and the ringer is not silent. Any
     * exception thrown inside is swallowed.
     */
    private fun playCompletionSound() {
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        try {
            if (notificationManager?.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL) {
                val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                if (audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    return
                }
                val preVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING) ?: 0
                val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_RING) ?: 0
                // The ring stream is set to 70% of its maximum, rounded; a maximum of 15 gives
                // 10.5, which rounds to 11.
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_RING, // Stream
                    (maxVolume * 0.7f).roundToInt(), //Index 最大音量の70%の音量に設定する
                    0 // Flags
                )

                // Builds an android.resource URI from the package name and the raw resource id so
                // that RingtoneManager can play the bundled sound.
                val uri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context?.packageName}/${R.raw.payment_complete}")
                val ringTone = RingtoneManager.getRingtone(context, uri)
                ringTone.play()

                // A temporary MediaPlayer is created only to read the sound's length in
                // milliseconds and is released at once. That length times the restore of the
                // previous ring volume.
                val completionSoundDuration = MediaPlayer.create(context, R.raw.payment_complete).let { player -> player.duration.also { player.release() } }
                Observable.timer(completionSoundDuration.toLong(), TimeUnit.MILLISECONDS).observeOnUiThread().subscribe { aLong ->
                    // 元の音量に戻す
                    audioManager?.setStreamVolume(AudioManager.STREAM_RING, preVolume, 0)
                }
            }
        } catch (e: Exception) {
        }
    }
}
