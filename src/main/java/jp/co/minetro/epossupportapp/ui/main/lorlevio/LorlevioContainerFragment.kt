/*
 * Keeps a child fragment stack rooted at LorlevioFragment and pushes the TalveTor container and
 * usage-statement screens over it with a slide animation. On first creation only, it places the
 * root and consumes a one-time tutorial flag from the parent DynamicContainerFragment's menu item.
 * A back-stack listener, registered once per instance, restyles the status bar for whatever
 * fragment is on top, and it shows the main activity's card when the usage statement is current.
 * backgroundColorRes maps the current child to its colour.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment

/**
 * Container whose root is LorlevioFragment. Pinch-clear and usage-statement screens are added on top
 * of it with a slide animation.
 */
class LorlevioContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance(): LorlevioContainerFragment = LorlevioContainerFragment()
    }

    /**
     * Every child transaction in this class targets this container.
     */
    override fun getContainerId(): Int = R.id.frLorlevioContainer

    /**
     * Unlike showTalveTorDefault, this passes the tutorial flag and true to
     * TalveTorContainerFragment.newInstance.
     */
    fun showTalveTor(isShowTutorial: Boolean) {
        addChildFragment(
            getContainerId(),
            TalveTorContainerFragment.newInstance(isShowTutorial, true),
            TalveTorContainerFragment::class.java.name
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    fun showTalveTorDefault() {
        addChildFragment(
            getContainerId(),
            TalveTorContainerFragment.newInstance(),
            TalveTorContainerFragment::class.java.name
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    private fun showLorlevioFragment() {
        // If the parent is not a DynamicContainerFragment or it has no menu item, the tutorial is
        // not shown.
        val isShowTutorial = (parentFragment as? DynamicContainerFragment)?.getMenuItem()?.let { item ->
            // チュートリアル対応する
            val isTutorial = item.transitionMenuType == TransitionMenuType.TUTORIAL
            if (isTutorial) {
                // 次回以降は通常表示にする
                item.transitionMenuType = TransitionMenuType.NORMAL
            }
            isTutorial
        } ?: false
        // replace rather than add, so the root takes whatever already sits in the container.
        replaceChildFragment(
            getContainerId(),
            LorlevioFragment.newInstance(isShowTutorial),
            LorlevioFragment::class.java.name
        )
    }

    fun showUsageStatement(
        categoryFlag: Int,
        listHomeUsageStatement: MutableList<HomeUsageStatementData>
    ) {
        addChildFragment(
            getContainerId(),
            UsageStatementFragment.newInstance(categoryFlag, listHomeUsageStatement),
            UsageStatementFragment::class.java.name
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the children itself. Running this again
        // would stack a second root, and the tutorial flag would be read again after it was
        // already reset.
        if (savedInstanceState == null) {
            showLorlevioFragment()
        }
        setupBackStackListener()
    }

    /**
     * The field outlives the view, so when onViewCreated runs again for a new view on the same
     * instance, no second listener is added.
     */
    private var isBackStackListenerSet = false

    private fun setupBackStackListener() {
        if (isBackStackListenerSet) return
        isBackStackListenerSet = true
        // After every back-stack change, the status bar is restyled for whichever fragment is now
        // on top, using backgroundColorRes.
        childFragmentManager.addOnBackStackChangedListener {
            when (val fragment = this.getCurrentFragment()) {
                is TalveTorContainerFragment -> {
                    // TalveTorContainerFragment re-registers its own back-stack listener when it
                    // becomes current again.
                    fragment.registerBackStackListener()
                }
                is UsageStatementFragment -> {
                    (activity as? BaseActivity)?.applyStatusBarColor(backgroundColorRes)
                    (activity as? MainActivity)?.let {
                        // The card is made visible only when the usage statement becomes current;
                        // the other branches leave it as it is.
                        it.setCardVisible(true)
                    }
                }
                else -> (activity as? BaseActivity)?.applyStatusBarColor(backgroundColorRes)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lorlevio_container, container, false)
    }

    /**
     * The container does no work on resume; its children handle their own refresh.
     */
    override fun refreshOnResume() { /* NOP */ }

    override val backgroundColorRes: Int get() {
        // Once the usage statement is popped and LorlevioFragment is back on top, this gives
        // colorMenuLorlevio instead of white. Any child not listed falls back to white.
        return when (this.getCurrentFragment(getContainerId())) {
            is LorlevioFragment -> R.color.colorMenuLorlevio
            is UsageStatementFragment -> R.color.colorWhite
            is TalveTorContainerFragment -> R.color.colorTalveTorTabTitle
            else -> R.color.colorWhite
        }
    }
}
