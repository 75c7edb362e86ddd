/*
 * Hosts the Lorlevio tutorial and explanation screens in one container and picks which to show
 * from intent extras. When `KEY_UPDATE_CURRENT_ITEM` is set, the explanation fragment is added
 * with `openByButton` true. Otherwise the tutorial replaces the container and goes on the back
 * stack. The reading-material flag is read before either branch runs, and its inverse is passed to
 * the explanation fragment.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation

import app.analytics.FirebaseAnalyticsTracker
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class LorlevioExplainationActivity : BaseActivity() {
    override fun onResumeRefresh() {}
    override fun getContainerId(): Int = R.id.frLorlevioExplainationContainer

    /**
     * Declared nullable, but it is only ever assigned from `getBooleanExtra`, so it never holds
     * null.
     */
    private var openedFromMain: Boolean? = false
    private var readingMaterial: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor(R.color.colorLorlevioTabTitle)
        setContentView(R.layout.activity_lorlevio)
        FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.LORLEVIO.value)
        intent?.let {
            openedFromMain = it.getBooleanExtra(KEY_OPEN_FROM_MAIN, false)
            readingMaterial = it.getBooleanExtra(KEY_IS_READING_MATERIAL, false)
        }

        // With a null intent, no fragment is shown at all.
        intent?.let {
            val shouldUpdateTutorial = it.getBooleanExtra(KEY_UPDATE_CURRENT_ITEM, false)
            if (shouldUpdateTutorial) {
                showExplanationFragment(true)
            } else {
                showTutorialFragment(openedFromMain, readingMaterial)
            }
        }
    }

    private fun showTutorialFragment(openByLorlevioTab: Boolean? = false, isStartTutorial: Boolean = false, onBackAction: () -> Unit = {}) {
        val epoTutorialFragment = FirstEpoTutorialFragment.newInstance(openByLorlevioTab, isStartTutorial)
        replaceFragment(getContainerId(), epoTutorialFragment, addToBackStack = true)
        // `onCreate` passes no back action, so the tutorial's back action is the default no-op.
        epoTutorialFragment.backAction = {
            onBackAction()
        }
    }

    fun showExplanationFragment(openByButton: Boolean = false) {
        // This adds the fragment over the current one rather than replacing it, with a slide-in
        // from the right.
        addFragment(getContainerId(), LorlevioExplainationFragment.newInstance(!readingMaterial, openByButton), {
            it.animSlideInRightSlideOutRight()
        })
    }

    companion object {
        const val KEY_OPEN_FROM_MAIN = "KEY_OPEN_FROM_MAIN"
        const val KEY_UPDATE_CURRENT_ITEM = "KEY_UPDATE_CURRENT_ITEM"
        /**
         * This key is lowercase, unlike the others, so senders must use the constant rather than
         * retyping the string.
         */
        const val KEY_IS_READING_MATERIAL = "key_is_reading_material"
    }
}
