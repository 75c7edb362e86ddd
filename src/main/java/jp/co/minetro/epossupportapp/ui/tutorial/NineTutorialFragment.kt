/*
 * Shows the last tutorial step: its next button logs an analytics action, opens MainActivity and
 * closes the tutorial activities, while each back-stack change reports a screen view to Karte.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_nine_tutorial.*

class NineTutorialFragment : BaseFragment() {

    // Takes no arguments, so the new fragment carries no state of its own.
    companion object Factory {
        fun create(): NineTutorialFragment = NineTutorialFragment()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_nine_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNextButton()
        (activity as? TutorialActivity)?.keepScreenOn()
    }

    private fun setupNextButton() {
        // 5000 is the guard interval passed to the helper, so repeated taps within it do not
        // launch MainActivity several times.
        btnNext.onClickWithAvoidRapidAction(5000) {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_onboarding_AppUsageGuide",
                "epos_lifeapp_onboarding_アプリの使い方案内",
                "epos_lifeapp_onboarding_TutorialEnd",
                "初回TUT_ホームボタン押下_終了"
            )
            val intent = Intent(requireContext(), MainActivity::class.java)
            startActivityForResult(intent, 9463, null)
            // finishAffinity runs right after the start request, so the activities in this task
            // with the same affinity are finished and Back from MainActivity does not return to
            // the tutorial.
            activity?.finishAffinity()
        }
    }

    override fun refreshOnResume() {
        // Nothing to do
    }

    // The view is tracked whenever the back state changes, whether the fragment enters or leaves
    // the back stack, because isInBackStack is not checked.
    override fun onBackStateChanged(isInBackStack: Boolean) {
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_onboarding_AppUsageGuide",
            "epos_lifeapp_onboarding_アプリの使い方案内"
        )
    }
}
