/*
 * Shows a screen of three join options, each a tappable layout that logs a Firebase action before
 * acting. The first asks the hosting LoginActivity to open QR code reading. The other two start
 * PriteRixActivity for a result under one request code, and the last also adds a boolean extra. A
 * RESULT_OK from that activity pops this fragment. The caller-assigned resumeAction runs on both
 * exit paths, the toolbar back icon and the base class's back hook.
 */
package jp.co.minetro.epossupportapp.ui.login.joinselection

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomNormalToolBar

/**
 * ログイン入口における「申請方法選択」画面。
 */
class JoinMethodSelectionFragment : BaseFragment() {
    companion object Factory {
        private const val SMS_JOIN_REQUEST_CODE = 9543

        fun createInstance(): JoinMethodSelectionFragment = JoinMethodSelectionFragment()
    }

    /**
     * Uses requireView, so it must run only after onCreateView has returned a view, which is why
     * onViewCreated calls it. Each handler is registered through disableMultipleClick.
     */
    private fun bindOptionClicks() {
        // Because of the as? cast, a tap under any host other than LoginActivity only logs the
        // event.
        requireView().findViewById<ConstraintLayout>(R.id.clQrCode).disableMultipleClick {
            FirebaseAnalyticsTracker.trackAction(
                "acme_lifeapp_priterix_SelectHowToJoin",
                "acme_lifeapp_アクメスマホカード_入会方法選択",
                "acme_lifeapp_StoreApplication",
                "店舗・SMS以外をタップ",
            )
            (activity as? LoginActivity)?.openReadQRCode()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPriteRix).disableMultipleClick {
            FirebaseAnalyticsTracker.trackAction(
                "acme_lifeapp_priterix_SelectHowToJoin",
                "acme_lifeapp_アクメスマホカード_入会方法選択",
                "acme_lifeapp_HomeApplication",
                "ご自宅申込ボタンをタップ",
            )
            startActivityWithPushData<PriteRixActivity>(SMS_JOIN_REQUEST_CODE)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clOnlyOne).disableMultipleClick {
            FirebaseAnalyticsTracker.trackAction(
                "acme_lifeapp_priterix_SelectHowToJoin",
                "acme_lifeapp_アクメスマホカード_入会方法選択",
                "acme_lifeapp_OnlyOneApplication",
                "SMSでOTPを受け取った方をタップ",
            )
            // The request code is the same as the home option's, so the key_digital_otp extra is
            // the only thing that lets PriteRixActivity tell this path apart.
            startActivityWithPushData<PriteRixActivity>(SMS_JOIN_REQUEST_CODE) {
                putExtra("key_digital_otp", true)
            }
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomNormalToolBar>(R.id.toolbar).apply {
            // resumeAction runs even when the host is not LoginActivity and the pop is skipped.
            onToolbarLeftIconClick = {
                resumeAction()
                (activity as? LoginActivity)?.popFragment()
            }
            setLeftIcon(R.drawable.ic_back_green)
            setTitle(R.string.joinMethodSelectionToolbarTitle)
            setColor(R.color.colorScorpion)
        }
    }

    /**
     * No-op by default. The creator assigns it, and it fires once for each exit through the
     * toolbar icon or onBeforeBackNavigate.
     */
    var resumeAction: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        bindOptionClicks()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_join_method_selection, container, false)

    /**
     * This screen has nothing to reload on resume.
     */
    override fun refreshOnResume() = Unit

    /**
     * Sends a Karte screen view, with track2Ga off, and a Firebase screen view on every call,
     * whether visible is true or false.
     */
    override fun onBackStateChanged(visible: Boolean) {
        KarteTracker.trackKarteScreenView(
            "acme_lifeapp_priterix_SelectHowToJoin",
            "acme_lifeapp_アクメスマホカード_入会方法選択",
            track2Ga = false,
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "acme_lifeapp_priterix_SelectHowToJoin",
            "acme_lifeapp_アクメスマホカード_入会方法選択",
        )
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    /**
     * The base class's handling runs first, and then the caller's resumeAction runs.
     */
    override fun onBeforeBackNavigate() {
        super.onBeforeBackNavigate()
        resumeAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both join options launch PriteRixActivity with this one code, so either flow
        // finishing with RESULT_OK closes this screen; a cancel keeps the user here to pick again.
        if (requestCode == SMS_JOIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            (activity as? LoginActivity)?.popFragment()
        }
    }
}
