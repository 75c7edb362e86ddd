/*
 * Shows a tutorial page whose pager of home-screen images scrolls by itself while an indicator
 * label slides sideways to match. onViewCreated builds the pager, starts a repeating runnable on a
 * Handler, and wires the next button to the parent container. The runnable and the delayed
 * animations share currentPage and the handler, and onDestroyView removes the runnable so the loop
 * stops when the view goes.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager

class EightTutorialFragment : BaseFragment() {

    companion object {
        /**
         * Interval between auto-scroll ticks; the indicator animation starts 1000 ms into each
         * tick and lasts 500 ms, so it ends as the next tick fires.
         */
        private const val DELAY_TIME = 1500L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_eight_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        startAutoScroll()
        setupNextButton()
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // NOP
    }

    override fun refreshOnResume() {
        // NOP
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    private lateinit var pagerAdapter: HomeScreenTutorialPagerAdapter

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the reposted runnable would keep calling requireView() after the view is
        // gone, which throws.
        handler.removeCallbacks(autoScrollRunnable)
    }

    private fun setupNextButton() {
        requireView().findViewById<TextView>(ViewIds.btnNext).onClickWithAvoidRapidAction {
            (parentFragment as? TutorialContainerFragment)?.addNineTutorial()
        }
    }

    private fun setupPager() {
        pagerAdapter = HomeScreenTutorialPagerAdapter(childFragmentManager)
        val fragmentScreen = requireView().findViewById<SwipeLockableViewPager>(ViewIds.vpTutorial)
        val layoutParams = fragmentScreen.layoutParams
        layoutParams.width = requireContext().getWidthScreen()
        // Height keeps a 430:375 ratio to the screen width with integer division; a 1080-pixel
        // width gives 1080*430/375 = 1238.
        layoutParams.height = requireContext().getWidthScreen() * 430 / 375
        fragmentScreen.adapter = pagerAdapter
        // Starts on item 1 without animation, matching currentPage's start value, so the first
        // tick does not visibly move the pager.
        fragmentScreen.setCurrentItem(1, false)
    }

    private val handler = Handler()
    private var currentPage = 1
    private var autoScrollRunnable: Runnable = Runnable { }

    private fun startAutoScroll() {
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // Ticks walk currentPage 1, 2, 3, 0 and show items 1, 2, 1, 0 with indicator
                // offsets 50, 0, -50, 0, then repeat.
                when (currentPage) {
                    0 -> {
                        animateTranslation(0f)
                        requireView().findViewById<SwipeLockableViewPager>(ViewIds.vpTutorial).setCurrentItem(currentPage, true)
                        currentPage++
                    }
                    1 -> {
                        animateTranslation(50f)
                        requireView().findViewById<SwipeLockableViewPager>(ViewIds.vpTutorial).setCurrentItem(currentPage, true)
                        currentPage++
                    }
                    2 -> {
                        animateTranslation(0f)
                        requireView().findViewById<SwipeLockableViewPager>(ViewIds.vpTutorial).setCurrentItem(currentPage, true)
                        currentPage++
                    }
                    else -> {
                        animateTranslation(-50f)
                        requireView().findViewById<SwipeLockableViewPager>(ViewIds.vpTutorial).setCurrentItem(1, true)
                        currentPage = 0
                    }
                }
                // Reposting the same object keeps the loop going, and is why removeCallbacks in
                // onDestroyView can stop it.
                handler.postDelayed(this, DELAY_TIME)
            }
        }
        handler.post(autoScrollRunnable)
    }

    private fun animateTranslation(toPosition: Float) {
        handler.postDelayed(
            {
                // The view may already be gone when this delayed post runs
                val objectAnimator = ObjectAnimator.ofFloat(
                    view?.findViewById<TextView>(ViewIds.tvIndicator),
                    "translationX",
                    toPosition,
                )
                objectAnimator.duration = 500
                objectAnimator.start()
            },
            1000L,
        )
    }
}
