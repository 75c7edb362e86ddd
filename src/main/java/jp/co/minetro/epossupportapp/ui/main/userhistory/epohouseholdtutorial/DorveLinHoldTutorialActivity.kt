/*
 * Hosts the household tutorial in one container. On launch it starts at the first tutorial
 * fragment, or goes straight to the tutorial fragment when an update extra is set. Three launch
 * flags are read from the intent before any fragment is built, because both fragment factories
 * take them as arguments. The first fragment calls finishWithResult and showTutorialFragment to
 * close with a result or to move forward.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class DorveLinHoldTutorialActivity : BaseActivity() {
    companion object

    private var openEpoHome: Boolean = false
    private var isFromReading: Boolean = false
    private var isFromDeepLink: Boolean = false

    override fun getContainerId(): Int = R.id.flDorveLinHoldContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor(R.color.colorHomeNonFixCostDash)
        setContentView(R.layout.activity_epo_house_hold_tutorial)
        // Must run before the fragment choice below, since showFirstFragment and
        // showTutorialFragment pass these fields on. A missing extra leaves its flag false.
        readIntentExtras()
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragments, and adding them again would stack duplicates.
        if (savedInstanceState == null) intent?.let {
            if (it.getBooleanExtra("KEY_UPDATE_CURRENT_ITEM", false)) {
                // Skips the first fragment and adds the tutorial fragment directly, with
                // isForUpDatePocket set.
                showTutorialFragment(isForUpDatePocket = true)
            } else {
                showFirstFragment()
            }
        }
    }

    override fun onResumeRefresh() = Unit

    private fun showFirstFragment() {
        replaceFragment(
            getContainerId(),
            DorveLinHoldTutorialFirstFragment.newInstance(
                openEpoHome,
                isFromReading,
                isFromDeepLink
            ),
            addToBackStack = true
        )
    }

    private fun readIntentExtras() {
        intent?.let {
            openEpoHome = it.getBooleanExtra("key_open_epo_home", false)
            isFromReading = it.getBooleanExtra("key_is_from_reading", false)
            isFromDeepLink = it.getBooleanExtra("key_is_from_deep_link", false)
        }
    }

    fun finishWithResult() {
        // The caller receives RESULT_OK with key_back_to_last_tab set to true.
        val resultIntent = Intent().putExtra("key_back_to_last_tab", true)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun showTutorialFragment(isForUpDatePocket: Boolean = false) {
        // Example: openEpoHome false and isFromDeepLink true give true as the first argument; both
        // false give false.
        addFragment(
            getContainerId(),
            DorveLinHoldTutorialFragment.newInstance(
                (openEpoHome || isFromDeepLink),
                isForUpDatePocket,
            ),
            { it.animSlideInRightSlideOutRight() },
            DorveLinHoldTutorialFragment::class.java.name
        )
    }
}
