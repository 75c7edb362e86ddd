/*
 * Hosts CameraRollFragment in a container and hands it an optional filter value taken from the
 * launching intent. Another component can call setNeedsPermissionCheck before this activity leaves
 * the foreground. On the next resume the flag is cleared, and the current fragment asks for
 * permission again, opening the gallery if permission is granted. The first onResume after
 * onCreate is always skipped.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.cameraroll

import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.customTransition
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class CameraRollActivity : BaseActivity() {

    /**
     * Stays empty when the intent has no KEY_FILTER_DIV extra, so the fragment then receives an
     * empty filter.
     */
    private var filterDiv = ""
    /**
     * Guards the onResume that runs straight after onCreate, so only later returns to this
     * activity are checked.
     */
    private var firstResume = true
    private var needsPermissionCheck = false

    fun setNeedsPermissionCheck(check: Boolean) {
        needsPermissionCheck = check
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customTransition(Slide().apply {
            slideEdge = Gravity.BOTTOM
        }, Slide().apply {
            slideEdge = Gravity.TOP
        })
        setContentView(R.layout.activity_cameraroll)
        applyStatusBarColor(R.color.colorWhite)

        // フィルター区分が渡された場合のみ受け取る
        intent?.let { intent ->
            if (intent.hasExtra("KEY_FILTER_DIV")) {
                filterDiv = getIntent()?.getStringExtra("KEY_FILTER_DIV").toString()
            }
        }
        showCameraRollFragment()
    }

    override fun onResume() {
        super.onResume()
        // 初回の onResume では何もしない
        if (firstResume) {
            firstResume = false
            return
        }
        if (needsPermissionCheck) {
            // Cleared before the request, so a later resume does not ask again unless the flag is
            // set anew.
            needsPermissionCheck = false
            (getCurrentFragment(getContainerId()) as? CameraRollFragment)?.let { fragment ->
                fragment.checkPermissionRequest(1235, { fragment.openGallery() }, {})
            }
        }
    }

    private fun showCameraRollFragment() {
        // Called once from onCreate, after filterDiv is read, so the fragment gets the final
        // filter value.
        replaceFragment(getContainerId(), CameraRollFragment.newInstance(filterDiv))
    }

    override fun onResumeRefresh() {}

    override fun getContainerId(): Int = R.id.frCameraRollContainer
}
