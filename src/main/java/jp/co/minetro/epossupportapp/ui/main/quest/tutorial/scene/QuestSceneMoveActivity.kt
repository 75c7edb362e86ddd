/*
 * Hosts a single QuestSceneMoveFragment in frSceneContainer, the id that getContainerId also
 * reports to the base class. The fragment sets this activity's result and finishes it when the
 * move succeeds.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.tutorial.scene

import android.os.Bundle

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeStatusBarTransparent
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class QuestSceneMoveActivity : BaseActivity() {

    /* -------------------------------------------------------------- *
     * life cycle
     * -------------------------------------------------------------- */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene)
        // QuestSceneMoveFragment sets the status bar to a different color again in its own
        // onViewCreated.
        makeStatusBarTransparent(R.color.colorWhite)
        showSceneFragment()
    }

    /**
     * Left empty, so nothing is reloaded when the activity resumes.
     */
    override fun onResumeRefresh() {
    }

    override fun getContainerId(): Int {
        return R.id.frSceneContainer
    }

    private fun showSceneFragment() {
        replaceFragment(
            getContainerId(),
            QuestSceneMoveFragment.newInstance(),
            addToBackStack = true
        )
    }
}
