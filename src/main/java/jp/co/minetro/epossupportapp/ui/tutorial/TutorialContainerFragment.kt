/*
 * Hosts the tutorial flow in its child fragment manager. On first creation it shows either a
 * how-to-use page chosen from the host activity's intent or the customer tutorial, and the public
 * add methods then place later steps on top with a right-slide animation. A back-stack listener
 * sets the status bar to the menu colour while child entries exist and back to white when none
 * remain. The reading flag reaches the fragment only through the arguments that create writes.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.makeStatusBarTransparent
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.tutorial.customer.CustomerTutorialContainerFragment
import jp.co.minetro.epossupportapp.ui.tutorial.fivetutorial.FiveTutorialFragment
import jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial.FourTutorialFragment
import jp.co.minetro.epossupportapp.ui.tutorial.guidance.PriteRixGuidanceFragment
import jp.co.minetro.epossupportapp.ui.tutorial.howtouse.MeyasuIntroFragment
import jp.co.minetro.epossupportapp.ui.tutorial.howtouse.RealTimeNoticeFragment
import jp.co.minetro.epossupportapp.ui.tutorial.seven.SevenTutorialFragment

class TutorialContainerFragment : BaseContainerFragment() {
    /**
     * Filled from arguments in onCreateView, which runs before onViewCreated calls
     * showInitialTutorial, so the branch sees the real value.
     */
    private var isFromReading: Boolean = false

    companion object Factory {
        /**
         * Stores the flag under the same key the activity reads from its intent, so it survives
         * fragment recreation.
         */
        fun create(isFromReading: Boolean): TutorialContainerFragment {
            val fragment = TutorialContainerFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_from_reading", isFromReading)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContainerId(): Int = R.id.frTutorialContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
        // Nothing to do
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // When the fragment has no arguments, the field keeps false and the customer tutorial is
        // chosen.
        arguments?.let {
            isFromReading = it.getBoolean("key_is_from_reading")
        }
        return inflater.inflate(R.layout.fragment_tutorital_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fm = childFragmentManager

        // Only the count matters: pushing one entry (count 1) switches to the menu colour, and
        // popping back to count 0 restores white.
        fm.addOnBackStackChangedListener {
            when {
                fm.backStackEntryCount > 0 -> {
                    // there are fragments in the back stack
                    (this.activity as? BaseActivity)?.let {
                        it.makeStatusBarTransparent(R.color.colorMenuOtoku)
                    }
                }
                else -> {
                    // no more fragments in the back stack
                    (this.activity as? BaseActivity)?.let {
                        it.makeStatusBarTransparent(R.color.colorWhite)
                    }
                }
            }
        }

        // After a state restore the child manager rebuilds its own fragments, so the first page is
        // added only when there is no saved state, which avoids a duplicate.
        if (savedInstanceState == null) {
            showInitialTutorial()
        }
    }

    private fun showInitialTutorial() {
        // The tutorial type comes from the host activity's intent, not from arguments. A missing
        // type, or one that matches neither menu value, leaves the container empty.
        if (isFromReading) {
            this.activity?.intent?.getStringExtra("key_tutorial_type")?.let {
                if (it == MenuHowToUse.MEYASU_INTRO.value) {
                    replaceChildFragment(
                        getContainerId(),
                        MeyasuIntroFragment.create()
                    )
                } else if (it == MenuHowToUse.REAL_TIME_NOTICE.value) {
                    replaceChildFragment(
                        getContainerId(),
                        RealTimeNoticeFragment.create()
                    )
                }
            }
        } else {
            // The customer name is null if the host is not a BaseActivity, and the type is null if
            // the host is not a TutorialActivity; newInstance receives those nulls as they are.
            replaceChildFragment(
                getContainerId(),
                CustomerTutorialContainerFragment.newInstance((activity as? BaseActivity)?.getCustomerName(),
                    (activity as? TutorialActivity)?.intent?.getStringExtra("key_tutorial_type")))
        }
    }

    /**
     * Adds rather than replaces, so the current page stays under the new one; the block sets the
     * slide animation used for this step.
     */
    fun addFourTutorial() {
        addChildFragment(
            getContainerId(),
            FourTutorialFragment.newInstance(),
            "javaClass"
        ){
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Same add pattern and the same literal tag as the other steps, with FiveTutorialFragment as
     * the content.
     */
    fun addFiveTutorial() {
        addChildFragment(
            getContainerId(),
            FiveTutorialFragment.create(),
            "javaClass"
        ){
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Adds the seventh step over whatever is currently shown in the container.
     */
    fun addSevenTutorial() {
        addChildFragment(
            getContainerId(),
            SevenTutorialFragment.create(),
            "javaClass"
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Adds NineTutorialFragment, the step whose button ends the tutorial by opening MainActivity.
     */
    fun addNineTutorial() {
        addChildFragment(
            getContainerId(),
            NineTutorialFragment.create(),
            "javaClass"
        ){
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Adds the guidance screen with the same container, tag and slide animation as the numbered
     * steps.
     */
    fun addPriteRixGuidance() {
        addChildFragment(
            getContainerId(),
            PriteRixGuidanceFragment.newInstance(),
            "javaClass"
        ) {
            animSlideInRightSlideOutRight()
        }
    }
}
