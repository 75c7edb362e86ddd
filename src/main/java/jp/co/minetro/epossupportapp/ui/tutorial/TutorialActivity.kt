/*
 * Starts the tutorial: it lays out the container, makes the status bar transparent over white,
 * reads whether it was opened from reading, and puts a TutorialContainerFragment built with that
 * flag into its container.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeStatusBarTransparent
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class TutorialActivity : BaseActivity() {

    /**
     * Stays false unless the intent carries a true value for the reading key.
     */
    private var isFromReading: Boolean = false

    companion object {}

    override fun getContainerId(): Int = R.id.frTutorialContainer

    override fun onResumeRefresh() {
        // Nothing to do
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_container)

        makeStatusBarTransparent(R.color.colorWhite)

        readIntentAndShowTutorial()
    }

    private fun readIntentAndShowTutorial() {
        // A missing extra gives false, which leads to the customer tutorial branch in the
        // container fragment.
        isFromReading = intent.getBooleanExtra("key_is_from_reading", false)
        // This call runs on every onCreate, so the container fragment is placed again after the
        // activity is recreated.
        replaceFragment(
            getContainerId(),
            TutorialContainerFragment.create(isFromReading),
            addToBackStack = true
        )
    }
}
