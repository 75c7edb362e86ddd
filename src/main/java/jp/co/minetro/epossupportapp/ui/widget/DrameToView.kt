/*
 * Fills one inflated card from a DrameToData, each time setViewType is called. The steps run in a
 * fixed order: reveal the container for the type, set the icon, scale the progress, set the point
 * labels, colours, title and message. The scaled progress goes to both the bar and the stripe
 * overlay, so the two stay aligned. Colours depend only on isDrameToGold, while visibility and
 * which text view gets a string depend on the type. No step here hides a container that an earlier
 * call made visible.
 */
package jp.co.minetro.epossupportapp.ui.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import me.grantland.widget.AutofitTextView

/**
 * Card showing progress toward gold or platinum status. Each DrameToGoldType shows one of three
 * layout containers, and setViewType fills it from a DrameToData.
 */
class DrameToView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int): super(context, attrs, defStyleAttrs) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // every later findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.view_to_bonus_gold, this, true)
    }

    companion object

    /**
     * Recomputes everything from drameToData on each call and looks up every child view by id each
     * time; no view references are cached between calls.
     */
    internal fun setViewType(drameToData: DrameToData) {
        showProgressLayout(drameToData.type)
        updateIcon(drameToData.type)

        // The raw progress is passed separately from drameToData, which is used only to choose the
        // scaling branch.
        val progress = calculateProgress(drameToData, drameToData.progress)
        setProgress(progress)

        updateFirstPoint(drameToData.type, drameToData.firstPoint)
        updateSecondPoint(drameToData.type, drameToData.secondPoint)
        updateColors(drameToData.isDrameToGold)
        // progressTitle is a string resource id; when it is null the title stays null, and
        // updateTitle then hides the title views.
        updateTitle(drameToData.type, drameToData.progressTitle?.let { context.getString(it) })
        // The message is formatted with progressTextValues as arguments only when both those
        // values and progressText exist; with values but no text, or with no text at all, the run
        // branch also gives null, and null hides or clears the message.
        updateProgressMessage(
            drameToData.type,
            drameToData.progressTextValues?.let { progressTextValues ->
                drameToData.progressText?.let { context.getString(it, *progressTextValues) }
            } ?: run {
                drameToData.progressText?.let { context.getString(it) }
            })
    }

    // Scales the progress to the 0..20000 range used by the progress views.
    private fun calculateProgress(drameToData: DrameToData, showProgress: Float): Float {
        // TO_GOLD_99 with progress 50 gives 2 * 5000 = 10000, half the bar, while TO_GOLD_100
        // always fills it. Invitation, mailing, complete and any other types give 0.
        return when (drameToData.type) {
            DrameToGoldType.TO_GOLD_99 -> 2f * (showProgress * 100f)
            DrameToGoldType.TO_GOLD_100 -> 20_000f
            // Gauge types use the upper half once a milestone has data: progress 50 gives 100 *
            // 150 = 15000, and 0 gives 10000. With isAchieveMilestoneNoData, 50 gives only 5000.
            DrameToGoldType.BONUS_GOLD_GAUGE, DrameToGoldType.BONUS_PLATINUM_GAUGE -> 100f * if (drameToData.isAchieveMilestoneNoData) {
                showProgress
            } else {
                100f + showProgress
            }
            else -> 0f
        }
    }

    /**
     * The three containers are the progress bar group, the to-gold status group for invitation or
     * mailing, and the completion group; types outside these lists leave every container as it
     * was.
     */
    private fun showProgressLayout(drameToGoldType: DrameToGoldType) {
        when (drameToGoldType) {
            DrameToGoldType.TO_GOLD_99,
            DrameToGoldType.TO_GOLD_100,
            DrameToGoldType.BONUS_GOLD_GAUGE,
            DrameToGoldType.BONUS_PLATINUM_GAUGE -> findViewById<ConstraintLayout>(R.id.ctrProgress).makeVisible()
            DrameToGoldType.TO_GOLD_INVITATION,
            DrameToGoldType.TO_GOLD_MAILING -> findViewById<RelativeLayout>(R.id.rlToGold).makeVisible()
            DrameToGoldType.BONUS_GOLD_COMPLETE,
            DrameToGoldType.BONUS_PLATINUM_COMPLETE -> findViewById<RelativeLayout>(R.id.rlDrameToGold).makeVisible()
            else -> {
            }
        }
    }

    /**
     * Gauge types only turn on the bar's strip line. Invitation and mailing set the image in the
     * to-gold group, and the complete types set the second image. TO_GOLD_99 and TO_GOLD_100
     * change no icon.
     */
    private fun updateIcon(drameToGoldType: DrameToGoldType) {
        when (drameToGoldType) {
            DrameToGoldType.BONUS_GOLD_GAUGE, DrameToGoldType.BONUS_PLATINUM_GAUGE -> findViewById<CustomToGoldProgressView>(R.id.progress_bar).setStripLineVisible(
                true
            )
            DrameToGoldType.TO_GOLD_INVITATION -> findViewById<ImageView>(R.id.iv_status_img).setImageResource(
                R.drawable.ic_to_gold_invation
            )
            DrameToGoldType.TO_GOLD_MAILING -> findViewById<ImageView>(R.id.iv_status_img).setImageResource(
                R.drawable.ic_epoke_lp
            )
            DrameToGoldType.BONUS_GOLD_COMPLETE -> findViewById<ImageView>(R.id.iv_status_img_2).setImageResource(
                R.drawable.ic_to_bonus_gold
            )
            DrameToGoldType.BONUS_PLATINUM_COMPLETE -> findViewById<ImageView>(R.id.iv_status_img_2).setImageResource(
                R.drawable.ic_to_bonus_platinum
            )
            else -> {
            }
        }
    }

    /**
     * The bar and the stripe overlay get the same 0..20000 value; the overlay's property setter
     * invalidates it, so it redraws with the new clip width.
     */
    private fun setProgress(progress: Float) {
        findViewById<CustomToGoldProgressView>(R.id.progress_bar).setProgress(progress)
        findViewById<ToGoldStripeView>(R.id.cl_gold_progress).progress = progress
    }

    /**
     * Visibility is toggled only for TO_GOLD_99 and TO_GOLD_100, but the text is set for every
     * type; null becomes an empty string before comma formatting.
     */
    private fun updateFirstPoint(type: DrameToGoldType, firstPoint: String?) {
        if (type == DrameToGoldType.TO_GOLD_99 || type == DrameToGoldType.TO_GOLD_100) {
            // The flag and the point icon follow whether a first point exists, so all three appear
            // or disappear together.
            findViewById<ImageView>(R.id.imgFlagCenter).handleVisibilityGone(firstPoint != null)
            findViewById<AutofitTextView>(R.id.tvFirstPoint).handleVisibilityGone(firstPoint != null)
            findViewById<ImageView>(R.id.imgPoint).handleVisibilityGone(firstPoint != null)
        }
        findViewById<AutofitTextView>(R.id.tvFirstPoint).text = firstPoint.orEmpty().toNumberWithCommas()
    }

    /**
     * Same rule as updateFirstPoint: visibility changes only for the two to-gold types, and a null
     * point is shown as empty text.
     */
    private fun updateSecondPoint(type: DrameToGoldType, secondPoint: String?) {
        if (type == DrameToGoldType.TO_GOLD_99 || type == DrameToGoldType.TO_GOLD_100) {
            findViewById<AutofitTextView>(R.id.tvSecondPoint).handleVisibilityGone(secondPoint != null)
            findViewById<ImageView>(R.id.imgPointSecond).handleVisibilityGone(secondPoint != null)
        }
        findViewById<AutofitTextView>(R.id.tvSecondPoint).text = secondPoint.orEmpty().toNumberWithCommas()
    }

    /**
     * true selects the gold resources and false the platinum ones, for bar colour, text colours
     * and point icons alike.
     */
    private fun updateColors(isToGold: Boolean) {
        setProgressColor(isToGold)
        setTextColor(isToGold)
        setPointIcon(isToGold)
    }

    private fun setProgressColor(isToGold: Boolean) {
        findViewById<CustomToGoldProgressView>(R.id.progress_bar).setProgressColor(isToGold)
    }

    private fun setTextColor(isToGold: Boolean) {
        // The same colour goes to both title views and the progress message, whichever of them the
        // current type makes visible.
        findViewById<AutofitTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(context, if (isToGold) R.color.colorToGoldTitleProgressColor else R.color.colorToPlatinumTitleProgressColor))
        findViewById<AutofitTextView>(R.id.tv_title_2).setTextColor(ContextCompat.getColor(context, if (isToGold) R.color.colorToGoldTitleProgressColor else R.color.colorToPlatinumTitleProgressColor))
        findViewById<AutofitTextView>(R.id.tvProgressMessage).setTextColor(ContextCompat.getColor(context, if (isToGold) R.color.colorToGoldTitleProgressColor else R.color.colorToPlatinumTitleProgressColor))
    }

    private fun setPointIcon(isToGold: Boolean) {
        findViewById<ImageView>(R.id.imgPoint).setImageResource(if (isToGold) R.drawable.ic_point_to_gold else R.drawable.ic_point_to_platinum)
        findViewById<ImageView>(R.id.imgPointSecond).setImageResource(if (isToGold) R.drawable.ic_point_to_gold else R.drawable.ic_point_to_platinum)
    }

    /**
     * tvTitle is shown only for non-to-gold types with a message, and tvToGoldTitle only for
     * TO_GOLD_99 or TO_GOLD_100 with one; for example, TO_GOLD_99 with a title shows tvToGoldTitle
     * and hides tvTitle.
     */
    private fun updateTitle(type: DrameToGoldType, message: String?) {
        findViewById<AutofitTextView>(R.id.tvTitle).handleVisibility(message != null && type != DrameToGoldType.TO_GOLD_99 && type != DrameToGoldType.TO_GOLD_100)
        findViewById<TextView>(R.id.tvToGoldTitle).handleVisibility(message != null && (type == DrameToGoldType.TO_GOLD_99 || type == DrameToGoldType.TO_GOLD_100))

        when (type) {
            DrameToGoldType.BONUS_GOLD_COMPLETE, DrameToGoldType.BONUS_PLATINUM_COMPLETE -> findViewById<AutofitTextView>(R.id.tv_title_2).text =
                message
            DrameToGoldType.TO_GOLD_99, DrameToGoldType.TO_GOLD_100 ->
                findViewById<TextView>(R.id.tvToGoldTitle).text = message
            else -> findViewById<AutofitTextView>(R.id.tvTitle).text = message
        }
    }

    /**
     * Only the bar-based types show or hide the message view. The invitation, mailing and complete
     * types just set their own text view, so there a null message clears the text without changing
     * visibility.
     */
    private fun updateProgressMessage(type: DrameToGoldType, message: String?) {
        when (type) {
            DrameToGoldType.TO_GOLD_99,
            DrameToGoldType.TO_GOLD_100,
            DrameToGoldType.BONUS_GOLD_GAUGE,
            DrameToGoldType.BONUS_PLATINUM_GAUGE -> {
                findViewById<AutofitTextView>(R.id.tvProgressMessage).handleVisibilityGone(message != null)
                findViewById<AutofitTextView>(R.id.tvProgressMessage).text = message
            }
            DrameToGoldType.TO_GOLD_INVITATION,
            DrameToGoldType.TO_GOLD_MAILING -> {
                findViewById<AutofitTextView>(R.id.tv_sub_message_status).text = message
            }
            DrameToGoldType.BONUS_GOLD_COMPLETE,
            DrameToGoldType.BONUS_PLATINUM_COMPLETE -> {
                findViewById<AutofitTextView>(R.id.tv_sub_message_status_2).text = message
            }
            else -> {
            }
        }
    }
}
