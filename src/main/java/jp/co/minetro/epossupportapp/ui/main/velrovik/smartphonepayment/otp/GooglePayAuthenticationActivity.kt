/*
 * Hosts the one-time-code flow for Google Pay in a single fragment container. On first creation it
 * places the code transmission fragment there. After a successful send, that fragment calls
 * openInputFragment, which adds the input fragment on top with a slide animation. Activity results
 * are forwarded to one callback that a fragment can register.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp

import android.content.Intent
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.input.AuthCodeTransmissionInputFragment

class GooglePayAuthenticationActivity : BaseActivity() {

    companion object {}

    override fun getContainerId(): Int {
        return R.id.frGooglePayAuthenticationContainer
    }

    /**
     * Defaults to doing nothing, so results that arrive before a callback is registered are
     * ignored; setResultCallback replaces any earlier callback, so only the latest one is called.
     */
    private var resultCallback: (Int, Int, Intent?) -> Unit = { _, _, _ -> }

    /** 認証コード送信画面を表示する **/
    private fun showAuthFragment() {
        // 認証コード送信画面
        replaceFragment(
            containerId = getContainerId(),
            fragment = AuthCodeTransmissionFragment.create(),
        )
    }

    override fun onResumeRefresh() {
        // 何もしない
    }

    /**
     * Shows the transmission screen on first creation; on recreation the restored fragments are kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with overridePendingSlideOut in finish, so entering and leaving both use slide
        // transitions.
        overridePendingSlideIn()
        setContentView(R.layout.activity_googlepay_authentication)

        // 認証コード送信フラグメント表示
        if (savedInstanceState == null) {
            showAuthFragment()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingSlideOut()
    }

    fun openInputFragment() {
        // The input fragment is added rather than replaced, so the transmission fragment stays in
        // the container beneath it; the entry is named after the input fragment's class.
        addFragment(
            this.getContainerId(),
            AuthCodeTransmissionInputFragment.create(),
            configure = { transaction ->
                transaction.animSlideInRightSlideOutRight()
            },
            backStackName = AuthCodeTransmissionInputFragment::class.java.name
        )
    }

    fun setResultCallback(callback: (Int, Int, Intent?) -> Unit) {
        resultCallback = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultCallback(requestCode, resultCode, data)
    }

}
