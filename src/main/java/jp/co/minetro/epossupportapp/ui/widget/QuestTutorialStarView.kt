/*
 * Compound view that inflates the star layout into itself and, on request, gives each of its three
 * star images its own animation resource.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource
import kotlinx.android.synthetic.main.view_quest_tutorial_star.view.*

class QuestTutorialStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, the inflated children sit directly under this RelativeLayout,
        // where the synthetic imgStar references find them.
        inflater.inflate(R.layout.view_quest_tutorial_star, this, true)
    }

    fun startAnimations() {
        imgStarTopLeft.setUpAnimationResource(R.anim.quest_start_top_left)
        imgStarMiddleRight.setUpAnimationResource(R.anim.quest_start_middle_right)
        imgStarBottomRight.setUpAnimationResource(R.anim.quest_start_bottom_right)
    }
}
