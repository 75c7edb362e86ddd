/*
 * Hosts the tutorial completion screen. It inflates its layout, places a
 * FixedCostTutorialCompleteFragment into flFixedCostContainer with a flag taken from the launching
 * intent, and keeps the screen on. The fragment later sets RESULT_OK and finishes this activity.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.completetutorial

import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class FixedCostTutorialCompleteActivity : BaseActivity() {

    companion object {
        /**
         * Key for the launching intent's extra. It is separate from the fragment's own argument
         * key, which is spelled in lowercase and lives in a different bundle.
         */
        const val KEY_MOVE_TO_NON_FIXED_COST = "KEY_MOVE_TO_NON_FIXED_COST"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fixed_cost_tutorial)
        showCompleteFragment()
        keepScreenOn()
    }

    override fun onResumeRefresh() {
    }

    override fun getContainerId(): Int = R.id.flFixedCostContainer

    /**
     * If the intent or the extra is missing, the flag is false, which selects the fixed-cost
     * variant of the fragment.
     */
    private fun showCompleteFragment() {
        // The fragment is passed addToBackStack = false, so it does not stack on earlier
        // fragments in the container.
        replaceFragment(
            getContainerId(),
            FixedCostTutorialCompleteFragment.newInstance(
                moveToZaltaTix = intent?.getBooleanExtra(
                    KEY_MOVE_TO_NON_FIXED_COST,
                    false
                ) ?: false
            ),
            addToBackStack = false
        )
    }
}
