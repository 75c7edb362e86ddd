/*
 * Shows a full-screen error page. It copies an optional detail message, code and title from the
 * launching intent into fields and exposes them through getters, then puts CommonErrorPageFragment
 * into the container. The intent is read before the fragment is placed, so the fields already hold
 * their values when the fragment is created.
 */
package jp.co.minetro.epossupportapp.ui.error.common.togo.page

import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class CommonErrorActivity : BaseActivity() {

    private var detailMessage: String? = null
    private var detailTitle: String? = null
    private var detailCode: String? = null

    fun getDetailMessage() = detailMessage
    fun getDetailTitle() = detailTitle
    fun getDetailCode() = detailCode
    override fun getContainerId() = R.id.frEPOSCommonErrorContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_common_error)

        setupScreen()

        // Each field is set only when its extra is present. A missing key leaves the field null.
        intent?.let {
            if (it.hasExtra("KEY_LS_API_DETAIL_MESSAGE")) {
                detailMessage = it.getStringExtra("KEY_LS_API_DETAIL_MESSAGE")
            }
            if (it.hasExtra("KEY_LS_API_DETAIL_CODE")) {
                detailCode = it.getStringExtra("KEY_LS_API_DETAIL_CODE")
            }
            if (it.hasExtra("KEY_LS_API_DETAIL_TITLE")) {
                detailTitle = it.getStringExtra("KEY_LS_API_DETAIL_TITLE")
            }
        }

        // Runs after the intent is read, so the getters return the extras rather than null.
        showContentFragment()
    }

    private fun showContentFragment() {
        replaceFragment(getContainerId(), CommonErrorPageFragment.newInstance())
    }

    override fun onResumeRefresh() {
        // no-op
    }
}
