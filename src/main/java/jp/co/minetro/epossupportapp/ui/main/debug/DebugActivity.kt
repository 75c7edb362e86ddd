/*
 * Hosts the debug screen. On creation it sets a slide-in-from-right, slide-out-to-left transition,
 * inflates its layout and places a new DebugFragment into frDebugContainer, the same container
 * getContainerId reports.
 */
package jp.co.minetro.epossupportapp.ui.main.debug

import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.customTransition
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class DebugActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val enterSlide = Slide().apply { slideEdge = Gravity.RIGHT }
        val exitSlide = Slide().apply { slideEdge = Gravity.LEFT }
        customTransition(
            enterSlide,
            exitSlide
        )

        // The layout must be inflated before showDebugFragment, because the fragment is placed
        // into a container view that this layout provides.
        setContentView(R.layout.activity_debug)
        setupScreen()
        showDebugFragment()
    }

    override fun getContainerId(): Int = R.id.frDebugContainer

    override fun onResumeRefresh() {
    }

    private fun showDebugFragment() {
        replaceFragment(
            containerId = getContainerId(),
            fragment = DebugFragment.newInstance()
        )
    }
}
