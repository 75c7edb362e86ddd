/*
 * Shows one GameFragment in frGameContainer with slide transitions, and reports RESULT_OK to the
 * caller whenever the screen finishes, however it closes.
 */
package jp.co.minetro.epossupportapp.ui.main.game

import android.app.Activity
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class GameActivity : BaseActivity() {

    private fun openGameFragment() {
        replaceFragment(getContainerId(), GameFragment.newInstance(), addToBackStack = true)
    }

    override fun onResumeRefresh() {}

    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
        overridePendingSlideOut()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingSlideIn()
        setContentView(R.layout.activity_game)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            openGameFragment()
        }
    }

    override fun getContainerId(): Int {
        return R.id.frGameContainer
    }
}
