/*
 * Hosts a ViewPager given three page titles and drives it with a single Next button. onViewCreated
 * sets the adapter first and then wires navigation, so the starting-page jump has pages to land
 * on. The button's selected state is the shared flag. The page-change listener sets it on page 2.
 * The click handler reads it to choose between moving forward one page and handing control to the
 * parent TutorialContainerFragment. An optional tutorial-type argument opens the pager straight on
 * page 1 or 2.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.customer

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialContainerFragment
import kotlinx.android.synthetic.main.fragment_customer_tutorial_container.*
import pager.PageAdapter

/**
 * Argument keys written by newInstance and read back in buildPageTitles and setupNavigation.
 */
private const val KEY_CUSTOMER_NAME = "key_customer_name"
private const val KEY_TUTORIAL_TYPE = "key_tutorial_type"

class CustomerTutorialContainerFragment : BaseFragment() {

    companion object {
        /**
         * The customer name is always stored, even when it is null. The tutorial type is stored
         * only when given, so a missing type reads back as null and the pager stays on page 0.
         */
        fun newInstance(customerName: String?, tutorialType: String?): CustomerTutorialContainerFragment {
            return CustomerTutorialContainerFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CUSTOMER_NAME, customerName)
                    if (tutorialType != null)
                        putString(KEY_TUTORIAL_TYPE, tutorialType)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_customer_tutorial_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupNavigation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupAdapter() {
        // The pages belong to this fragment, so its child fragment manager holds them.
        val fragmentManager = childFragmentManager

        val tutorialPages = PageAdapter(fragmentManager, buildPageTitles())
        viewPager.adapter = tutorialPages
    }

    /**
     * Only the first title carries the customer name. A missing name or missing arguments give an
     * empty first title, so a name A yields [A, "", ""].
     */
    private fun buildPageTitles(): List<String> {
        return listOf(arguments?.getString(KEY_CUSTOMER_NAME) ?: "", "", "")
    }

    private fun setupNavigation() {
        // isSelected is true only while page 2 is shown, as set by the listener below. In that
        // state a click calls addFourTutorial on the parent, and does nothing if the parent is not
        // a TutorialContainerFragment.
        tvNext.disableMultipleClick {
            // On the last page the button finishes the customer tutorial
            if (tvNext.isSelected) {
                (parentFragment as? TutorialContainerFragment)?.addFourTutorial()
            } else {
                // The start event is logged only when the button leaves page 0, not when the user
                // swipes.
                if (viewPager.currentItem == 0) {
                    FirebaseAnalyticsTracker.trackAction("epos_lifeapp_onboarding_RealtimeNotificationTutorial",
                            "epos_lifeapp_onboarding_リアルタイム通知_チュートリアル",
                            "epos_lifeapp_onboarding_TutorialStart",
                            "初回TUT_ようこその次へタップ_開始")
                }
                // After the page moves forward one, onPageSelected below updates the button for
                // the new page.
                viewPager.currentItem++
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Page 2 selects the button and gives it the finishing label. Every other page
            // restores the default label and clears the flag, so swiping back from page 2 makes
            // the button move forward again.
            override fun onPageSelected(position: Int) {
                when (position) {
                    2 -> {
                        tvNext.apply {
                            isSelected = true
                            text = this@CustomerTutorialContainerFragment.context?.getString(R.string.meyasuSettingButtonText)
                        }
                        KarteTracker.trackKarteScreenView("epos_lifeapp_onboarding_MeasureSettingsTutorial",
                        "epos_lifeapp_onboarding_めやす設定_チュートリアル")
                    }
                    else -> {
                        tvNext.apply {
                            isSelected = false
                            text = this@CustomerTutorialContainerFragment.context?.getString(R.string.firstTutorialButtonText)
                        }
                        if (position == 1) {
                            KarteTracker.trackKarteScreenView("epos_lifeapp_onboarding_RealtimeNotificationTutorial",
                                    "epos_lifeapp_onboarding_リアルタイム通知_チュートリアル")
                        }
                    }
                }
            }
        })

        // This runs after the listener is registered, so a jump to page 1 or 2 also reaches
        // onPageSelected, which sets that page's button label and screen-view log. Any other type,
        // or none, leaves the pager on page 0.
        val tutorialType = arguments?.getString(KEY_TUTORIAL_TYPE)
        if (tutorialType == MenuHowToUse.MEYASU_INTRO.value) {
            viewPager?.setCurrentItem(2)
        } else if (tutorialType == MenuHowToUse.REAL_TIME_NOTICE.value) {
            viewPager?.setCurrentItem(1)
        }
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isVisibleOnBack: Boolean) {}
}
