/*
 * Plays a Lottie guidance animation on a tutorial screen, mirrors its progress in a progress bar,
 * and then leads into MainActivity. After the view is created, setupLayout adjusts the animation's
 * margins on screens with a narrow ratio and starts playback one second later. setupViews wires
 * the listeners: frame updates drive the progress bar, the end of playback enables the next
 * button, and tapping the finished animation replays it. The next button logs an analytics event,
 * pauses playback, opens MainActivity and finishes the activities that share this one's affinity.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.guidance

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity

class PriteRixGuidanceFragment : BaseFragment() {

    companion object {
        fun newInstance(): PriteRixGuidanceFragment {
            return PriteRixGuidanceFragment()
        }

        /**
         * Maps the Lottie progress fraction from 0.0–1.0 onto the bar's 0–100 scale by truncation,
         * so 0.427 becomes 42. The bar reaches 100 only when the animation's progress is exactly
         * 1.0.
         */
        private fun updateProgress(
            fragment: PriteRixGuidanceFragment,
            valueAnimator: ValueAnimator
        ) {
            fragment.requireView().findViewById<ProgressBar>(R.id.progressbar)
                .setProgress((fragment.requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).progress * 100).toInt())
        }

        /**
         * Looks the view up with view?, so a delayed call that arrives after the view is gone does
         * nothing.
         */
        private fun playAnimation(fragment: PriteRixGuidanceFragment) {
            val lottieAnimationView =
                fragment.view?.findViewById<LottieAnimationView>(R.id.imgGuidance)
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation()
            }
        }
    }

    /**
     * Compares a ratio with 1.792: the height left after 214 dp, divided by the width left after
     * 120 dp. At 3 px per dp on 1080x1920 this gives (1920 - 642) / (1080 - 360) = 1278 / 720 ≈
     * 1.775. That is below 1.792, so the screen counts as short.
     */
    private fun isShortScreen(): Boolean {
        val screenWidth = requireContext().getWidthScreen()
        val screenHeight = requireContext().getHeightScreen()
        val mWidthGuide = 120.convertDpToPx(requireContext())
        val mHeightTabHost = 214.convertDpToPx(requireContext())
        val modelRatio = 1792.0f / 1000.0f
        return ((screenHeight - mHeightTabHost).toFloat() / (screenWidth - mWidthGuide)) < modelRatio
    }

    /**
     * Returns the side margin that leaves a width of (height minus 214 dp) / 1.792, split evenly
     * between both sides. With the 1080x1920 example: (1080 - 1278 / 1.792) / 2 ≈ (1080 - 713.2) /
     * 2 ≈ 183 px after truncation.
     */
    private fun calculateSideMargin(): Int {
        val screenWidth = requireContext().getWidthScreen()
        val mHeightTabHost = 214.convertDpToPx(requireContext())
        val screenHeight = requireContext().getHeightScreen()
        val modelRatio = 1792.0f / 1000.0f
        return ((screenWidth - ((screenHeight - mHeightTabHost) / modelRatio)) / 2).toDouble().toInt()
    }

    private fun setupLayout() {
        (activity as? TutorialActivity)?.keepScreenOn()
        if (isShortScreen()) {
            val imgGuidance = requireView().findViewById<LottieAnimationView>(R.id.imgGuidance)
            val imgGuidanceLayoutParams = imgGuidance.layoutParams as ViewGroup.MarginLayoutParams
            imgGuidanceLayoutParams.setMargins(
                calculateSideMargin(),
                57.convertDpToPx(requireContext()),
                calculateSideMargin(),
                0
            )
            imgGuidance.layoutParams = imgGuidanceLayoutParams
        }
        // Playback is posted to the main looper to start one second after layout rather than
        // immediately.
        Handler(Looper.getMainLooper()).postDelayed({
            playAnimation(this@PriteRixGuidanceFragment)
        }, 1000)
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvNext).disableMultipleClick(5000) {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_onboarding_PriteRixGuide",
                "epos_lifeapp_onboarding_デジタルカード案内",
                "epos_lifeapp_onboarding_TutorialEnd",
                "初回TUT_ホームボタン押下_終了"
            )

            requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).pauseAnimation()

            val intent = Intent(requireContext(), MainActivity::class.java)
            startActivityForResult(intent, 9463, null)
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity, so they are not left behind MainActivity.
            activity?.finishAffinity()
        }

        requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).onClickWithAvoidRapidAction {
            // A progress of 100 means the animation has finished. Taps during playback are
            // therefore ignored, and only a completed animation replays.
            if (requireView().findViewById<ProgressBar>(R.id.progressbar).getProgress() == 100) {
                requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).playAnimation()
            }
        }

        requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).addAnimatorListener(object : AnimatorListenerAdapter() {
            // The next button is enabled here each time a playback run ends, replays included.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<TextView>(R.id.tvNext).makeEnable()
            }
        })

        // Fires on every animation frame, keeping the progress bar in step with the animation.
        requireView().findViewById<LottieAnimationView>(R.id.imgGuidance).addAnimatorUpdateListener { animation ->
            updateProgress(
                this@PriteRixGuidanceFragment,
                animation
            )
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_digital_card_guidance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayout()
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs the same screen view every time, whether isBack is true or false.
     */
    override fun onBackStateChanged(isBack: Boolean) {
        FirebaseAnalyticsTracker.trackScreenView(
            screenClass = "epos_lifeapp_onboarding_PriteRixGuide",
            screenName = "epos_lifeapp_onboarding_デジタルカード案内"
            )
    }

    override fun refreshOnResume() {
    }
}
