/*
 * Shows CommentEditingFragment in its container when the activity is created. It uses bottom and
 * top slide transitions and a white status bar.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting

import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.customTransition
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class CommentEditingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customTransition(Slide().apply {
            slideEdge = Gravity.BOTTOM
        }, Slide().apply {
            slideEdge = Gravity.TOP
        })
        setContentView(R.layout.activity_lorlevio_comment_editing)
        applyStatusBarColor(R.color.colorWhite)
        showCommentEditingFragment()
    }

    private fun showCommentEditingFragment() {
        // Unlike CameraRollActivity, this call passes addToBackStack = true.
        replaceFragment(
            containerId = getContainerId(),
            fragment = CommentEditingFragment.newInstance(),
            addToBackStack = true
        )
    }

    /**
     * Left empty, so a resume does not refresh anything here.
     */
    override fun onResumeRefresh() {}

    override fun getContainerId(): Int = R.id.frCommentEditing
}
