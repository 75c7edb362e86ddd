/*
 * Hosts the re-login screen: onCreate sets the layout, runs the base setup, then places a new
 * ReLoginFragment into the container that getContainerId names.
 */
package jp.co.minetro.epossupportapp.ui.relogin

import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class ReLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relogin)
        setupScreen()
        showReLoginFragment()
    }

    /**
     * Left empty, so resuming this activity reloads nothing.
     */
    override fun onResumeRefresh() {
    }

    override fun getContainerId(): Int = R.id.frReLoginContainer

    private fun showReLoginFragment() {
        replaceFragment(
            getContainerId(),
            ReLoginFragment.newInstance(),
            addToBackStack = true,
        )
    }
}
