/*
 * Drives a three-step header for the borrow, return and PAYSLE flows. setToolbarState records the
 * type, step and modal flag, then applyState redraws the title, back-button visibility, step
 * image, label colors and label texts, and finally picks the back or close icon. Every call
 * rewrites all of these, so the result depends only on the latest arguments, not on earlier calls.
 * Back and guide-line taps are forwarded to replaceable callback properties.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import kotlinx.android.synthetic.main.layout_borrow_return.view.*

class BorrowReturnToolbar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    enum class ToolbarType {
        BORROW, RETURN, PAYSLE
    }

    enum class ToolbarStep {
        STEP_ONE, STEP_TWO, STEP_THREE
    }

    // Read at click time, so assigning a new lambda after construction takes effect, and the no-op
    // default ignores taps until then.
    internal var onLeftButtonClicked: () -> Unit = {}
    internal var onGuildLineClicked: () -> Unit = {}

    // Hold the last values passed to setToolbarState, while drawing uses the arguments directly.
    private var modalFlow = false
    private var toolbarType = ToolbarType.BORROW
    private var toolbarStep = ToolbarStep.STEP_ONE

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_borrow_return, this, true)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // The guide-line tap below gets a longer rapid-click guard (1500) than back (500).
        btnBack.onClickWithAvoidRapidAction(500) {
            onLeftButtonClicked()
        }
        viewGuideLine.onClickWithAvoidRapidAction(1500) {
            onGuildLineClicked()
        }
    }

    // The step bar runs first and the modal pass second. The modal pass only changes the back icon
    // and the visibility of the step views, so it keeps the back-button visibility set by
    // updateStepBar.
    private fun applyState(type: ToolbarType, step: ToolbarStep, isModal: Boolean) {
        updateStepBar(type, step)
        setupModalFlow(isModal)
    }

    private fun setupModalFlow(isModal: Boolean) {
        // In modal mode the step image and labels are hidden but still updated by updateStepBar,
        // so leaving modal mode shows current values.
        if (isModal) {
            btnBack.setImageResource(R.drawable.ic_close)
            imgStep.makeGone()
            tvStep1.makeGone()
            tvStep2.makeGone()
            tvStep3.makeGone()
        } else {
            btnBack.setImageResource(R.drawable.ic_back_gray)
            imgStep.makeVisible()
            tvStep1.makeVisible()
            tvStep2.makeVisible()
            tvStep3.makeVisible()
        }
    }

    // Every parameter has a default, so a bare call resets the toolbar to borrow step one,
    // non-modal.
    fun setToolbarState(toolbarType: ToolbarType = ToolbarType.BORROW, toolbarStep: ToolbarStep = ToolbarStep.STEP_ONE, isModal: Boolean = false) {
        this.toolbarType = toolbarType
        this.toolbarStep = toolbarStep
        modalFlow = isModal
        applyState(toolbarType, toolbarStep, isModal)
    }

    // BORROW and RETURN share the step two and step three titles, and only step one and the whole
    // PAYSLE set differ.
    private fun updateTitle(type: ToolbarType, step: ToolbarStep) {
        when (type) {
            ToolbarType.BORROW -> {
                tvTitle.run {
                    text = when (step) {
                        ToolbarStep.STEP_ONE -> resources.getString(R.string.borrowStep1)
                        ToolbarStep.STEP_TWO -> resources.getString(R.string.borrowReturnStep2)
                        ToolbarStep.STEP_THREE -> resources.getString(R.string.borrowReturnStep3)
                    }
                }
            }
            ToolbarType.RETURN -> {
                tvTitle.run {
                    text = when (step) {
                        ToolbarStep.STEP_ONE -> resources.getString(R.string.returnStep1)
                        ToolbarStep.STEP_TWO -> resources.getString(R.string.borrowReturnStep2)
                        ToolbarStep.STEP_THREE -> resources.getString(R.string.borrowReturnStep3)
                    }
                }
            }
            ToolbarType.PAYSLE -> {
                tvTitle.run {
                    text = when (step) {
                        ToolbarStep.STEP_ONE -> resources.getString(R.string.paysleStep1)
                        ToolbarStep.STEP_TWO -> resources.getString(R.string.paysleStep2)
                        ToolbarStep.STEP_THREE -> resources.getString(R.string.paysleStep3)
                    }
                }
            }
        }
    }

    private fun updateStepBar(type: ToolbarType, step: ToolbarStep) {
        updateTitle(type, step)

        // Only PAYSLE step three hides back, using makeInVisible rather than makeGone. Every other
        // combination shows it, so a later call restores it.
        if (type == ToolbarType.PAYSLE && step == ToolbarStep.STEP_THREE) {
            btnBack.makeInVisible()
        } else btnBack.makeVisible()

        // Exactly one label, the current step, gets colorBlack, and the others get
        // colorTextStepInBar. For example, RETURN with STEP_TWO draws ic_bar_step2, colors tvStep2
        // black and sets the labels returnStep1, borrowReturnStep2 and borrowReturnStep3.
        when (step) {
            ToolbarStep.STEP_ONE -> {
                imgStep.setImageResource(R.drawable.ic_bar_step1)
                // Resources.getColor with a theme argument needs API level 23 or higher.
                tvStep1.setTextColor(resources.getColor(R.color.colorBlack, null))
                tvStep2.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
                tvStep3.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
            }
            ToolbarStep.STEP_TWO -> {
                imgStep.setImageResource(R.drawable.ic_bar_step2)
                tvStep1.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
                tvStep2.setTextColor(resources.getColor(R.color.colorBlack, null))
                tvStep3.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
            }

            ToolbarStep.STEP_THREE -> {
                imgStep.setImageResource(R.drawable.ic_bar_step3)
                tvStep1.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
                tvStep2.setTextColor(resources.getColor(R.color.colorTextStepInBar, null))
                tvStep3.setTextColor(resources.getColor(R.color.colorBlack, null))
            }
        }

        // Labels use the same strings as the titles, so each step's label matches the title shown
        // at that step.
        when (type) {
            ToolbarType.BORROW -> {
                tvStep1.text = resources.getString(R.string.borrowStep1)
                tvStep2.text = resources.getString(R.string.borrowReturnStep2)
                tvStep3.text = resources.getString(R.string.borrowReturnStep3)
            }

            ToolbarType.RETURN -> {
                tvStep1.text = resources.getString(R.string.returnStep1)
                tvStep2.text = resources.getString(R.string.borrowReturnStep2)
                tvStep3.text = resources.getString(R.string.borrowReturnStep3)
            }

            ToolbarType.PAYSLE -> {
                tvStep1.text = resources.getString(R.string.paysleStep1)
                tvStep2.text = resources.getString(R.string.paysleStep2)
                tvStep3.text = resources.getString(R.string.paysleStep3)
            }
        }
    }
}
