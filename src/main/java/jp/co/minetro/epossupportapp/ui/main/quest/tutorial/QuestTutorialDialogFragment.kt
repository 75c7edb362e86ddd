/*
 * Runs a full-screen, three-page tutorial popup whose text and images come from the tutorial data
 * that the view model reads from local storage. onViewCreated attaches the first page layout into
 * the root ConstraintLayout, binds its message and starts the entrance animations. Each press of
 * the accept button swaps in the next page layout and moves currentStep forward, and the press
 * after the last page calls onFinished. A page swap fades the shared views out, replaces the
 * single page view tracked in questLayout, binds the new page's data and fades the views back in.
 * Each page is logged as a separate screen view.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.tutorial

import app.analytics.KarteTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.QuestImageResource
import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.getUriQuestImage
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.QuestTutorialStarView
import me.grantland.widget.AutofitTextView
import viewmodel.QuestTutorialViewModel
import viewmodel.QuestTutorialViewModelImpl

/**
 * The host should set onFinished before the third accept press; until then it is a no-op lambda.
 */
class QuestTutorialDialogFragment : BaseDialogFragment() {

    /**
     * Records which page was last requested, not which one is on screen: a press runs the
     * transition for the current value first and only then advances it.
     */
    enum class Step { FIRST, SECOND, THIRD }

    private var currentStep = Step.FIRST

    /**
     * Created lazily because requireContext() only works once the fragment is attached; the first
     * access happens in bindFirstStepText during onViewCreated.
     */
    private val viewModel: QuestTutorialViewModel by lazy {
        QuestTutorialViewModelImpl(LocalRepository(requireContext()))
    }

    companion object {
        private const val KEY_QUEST_SCENE_INFO = "KEY_QUEST_SCENE_INFO"
        private const val KEY_QUEST_ITEM_COUNT = "KEY_QUEST_ITEM_COUNT"

        /**
         * Both values go into the arguments Bundle, so they survive the fragment being recreated;
         * QuestSceneInfo must be Parcelable for putParcelable.
         */
        fun newInstance(questSceneInfo: QuestSceneInfo, questItemCount: Int) =
            QuestTutorialDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_QUEST_SCENE_INFO, questSceneInfo)
                    putInt(KEY_QUEST_ITEM_COUNT, questItemCount)
                }
            }
    }

    var onFinished: () -> Unit = {}

    @LayoutRes
    override val layoutRes: Int = R.layout.dialog_quest_tutorial

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart(), once the dialog window exists, so that the window fills
        // the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            getInt(KEY_QUEST_ITEM_COUNT)
            KarteTracker.trackKarteScreenView(
                "sample_lifeapp_quest_FirstQuestClearPOPUP1",
                "sample_lifeapp_\u30b5\u30f3\u30d7\u30eb\u30af\u30a8\u30b9\u30c8_\u521d\u56de\u30af\u30a8\u30b9\u30c8\u30af\u30ea\u30a2POPUP\uff11"
            )
        }
        // Every page layout is added to this container and later removed from it.
        val rootContainer: ConstraintLayout = view.findViewById(R.id.constraintLayout)

        attachStepLayout(R.layout.dialog_quest_tutorial_first, rootContainer)
        bindFirstStepText()
        setupAcceptButton()

    }

    /**
     * If there is no tutorial data, the message keeps its layout default, but the entrance
     * animation still runs. The replace turns the two characters backslash and n into a real line
     * break, so stored "A\nB" shows as two lines.
     */
    private fun bindFirstStepText() {
        val tutorial = viewModel.getTutorial()
        if (tutorial != null) {
            this.requireView()
                .findViewById<TextView>(R.id.tvQuestOneMessage).text = tutorial.firstQuestClearWord?.readValue
                    ?.replace("\\n", "\n")
        }
        animateEntrance()
    }
    /**
     * Fills the third page and is called only after that layout is attached. With no tutorial data
     * it returns early and leaves the layout defaults.
     */
    private fun bindItemGet() {
        val tutorial = viewModel.getTutorial() ?: return
        this.requireView().findViewById<TextView>(R.id.firstTimeGetItemWord).text =
            tutorial.firstTimeGetItemWord?.readValue
        this.requireView()
            .findViewById<TextView>(R.id.firstTimeGetSceneItemName).text =
            tutorial.firstTimeGetSceneItemName?.readValue

        // If context is null or no URI is produced, orEmpty() passes an empty string to the loader
        // instead of null.
        Glide.with(this)
            .loadWithBasicAuth(context?.getUriQuestImage(
                tutorial.firstTimeGetItemImage?.readValue, QuestImageResource.ITEM_IMAGES).orEmpty())
            .into(this.requireView().findViewById<ImageView>(R.id.imgItem))
    }

    /**
     * Fills the three quest cards on the second page (image, category, name) in the same way; it
     * needs the second layout to be attached first.
     */
    private fun bindQuestCards() {
        val tutorial = viewModel.getTutorial() ?: return

        Glide.with(this)
            .loadWithBasicAuth(context?.getUriQuestImage(
                tutorial.firstQuestImageFileName?.readValue, QuestImageResource.QUEST_IMAGES).orEmpty())
            .into(this.requireView().findViewById<ImageView>(R.id.firstQuestImage))
        this.requireView()
            .findViewById<TextView>(R.id.firstQuestCategory).text =
            tutorial.firstQuestCategoryName?.readValue
        this.requireView().findViewById<AutofitTextView>(R.id.firstQuestName).text =
            tutorial.firstQuestName?.readValue

        Glide.with(this)
            .loadWithBasicAuth(context?.getUriQuestImage(
                tutorial.secondQuestImageFileName?.readValue, QuestImageResource.QUEST_IMAGES).orEmpty())
            .into(this.requireView().findViewById<ImageView>(R.id.secondQuestImage))
        this.requireView()
            .findViewById<TextView>(R.id.secondQuestCategory).text =
            tutorial.secondQuestCategoryName?.readValue
        this.requireView().findViewById<AutofitTextView>(R.id.secondQuestName).text =
            tutorial.secondQuestName?.readValue

        Glide.with(this)
            .loadWithBasicAuth(context?.getUriQuestImage(
                tutorial.thirdQuestImageFileName?.readValue, QuestImageResource.QUEST_IMAGES).orEmpty())
            .into(this.requireView().findViewById<ImageView>(R.id.thirdQuestImage))
        this.requireView()
            .findViewById<TextView>(R.id.thirdQuestCategory).text =
            tutorial.thirdQuestCategoryName?.readValue
        this.requireView().findViewById<AutofitTextView>(R.id.thirdQuestName).text =
            tutorial.thirdQuestName?.readValue
    }

    /**
     * Step.THIRD has no page of its own: on the third press this does nothing, and goToNextStep
     * then calls onFinished.
     */
    private fun showCurrentStep() {
        when (currentStep) {
            Step.FIRST -> showFirstStep()
            Step.SECOND -> showSecondStep()
            else -> {}
        }
    }

    /**
     * Despite its name, this runs when currentStep is FIRST and moves the dialog to the second
     * page layout.
     */
    private fun showFirstStep() {
        KarteTracker.trackKarteScreenView(
            "sample_lifeapp_quest_FirstQuestClearPOPUP2",
            "sample_lifeapp_\u30b5\u30f3\u30d7\u30eb\u30af\u30a8\u30b9\u30c8_\u521d\u56de\u30af\u30a8\u30b9\u30c8\u30af\u30ea\u30a2POPUP\uff12"
        )
        // Removing, attaching and binding all wait until the fade-out ends, so the old page is
        // never torn down while it is still animating.
        animateTransition(R.anim.quest_fade_out_next_page) {
            removeStepView()
            val root = this.requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)
            attachStepLayout(R.layout.dialog_quest_tutorial_second, root)
            bindQuestCards()

            // The stamp zoom starts only after the fade-in of the new page has finished.
            animateTransition(R.anim.quest_fade_in_next_page) {
                val imgAnim = this@QuestTutorialDialogFragment.requireView().findViewById<ImageView>(R.id.imgQuestSecondStamp)
                imgAnim.setUpAnimationResource(R.anim.quest_tutorial_second_zoom)
            }
        }
    }

    /**
     * Runs when currentStep is SECOND and moves the dialog to the third page, where the item is
     * shown.
     */
    private fun showSecondStep() {
        KarteTracker.trackKarteScreenView(
            "sample_lifeapp_quest_FirstQuestClearPOPUP3",
            "sample_lifeapp_\u30b5\u30f3\u30d7\u30eb\u30af\u30a8\u30b9\u30c8_\u521d\u56de\u30af\u30a8\u30b9\u30c8\u30af\u30ea\u30a2POPUP\uff13"
        )
        animateTransition(R.anim.quest_fade_out_next_page) {
            removeStepView()
            val root = this.requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)
            attachStepLayout(R.layout.dialog_quest_tutorial_third, root)
            bindItemGet()
            animateTransition(R.anim.quest_fade_in_next_page) {
                val imgOvalAnim = this@QuestTutorialDialogFragment.requireView().findViewById<ImageView>(
                    R.id.imgOval
                )
                imgOvalAnim.setUpAnimationResource(R.anim.quest_tutorial_third_oval_zoom_out)
                val imgItem= this@QuestTutorialDialogFragment.requireView().findViewById<ImageView>(
                    R.id.imgItem
                )
                // imgItem is made visible only in the completion callback of its own zoom
                // animation.
                imgItem.setUpAnimationResource(R.anim.quest_tutorial_third_item_zoom_out) {
                    this@QuestTutorialDialogFragment.requireView().findViewById<ImageView>(
                        R.id.imgItem
                    ).makeVisible()
                }
                this@QuestTutorialDialogFragment.requireView().findViewById<QuestTutorialStarView>(
                    R.id.imgStar
                ).makeVisible()
                this@QuestTutorialDialogFragment.requireView().findViewById<QuestTutorialStarView>(
                    R.id.imgStar
                ).startAnimations()
            }
        }
    }

    /**
     * The same animation runs on the backgrounds, the current page and the button, but
     * onAnimationEnd is hooked only to the button's animation. The page lookup uses a safe call
     * and is skipped when there is no view.
     */
    private fun animateTransition(
        @AnimRes animRes: Int,
        onAnimationEnd: () -> Unit
    ) {
        this.requireView().findViewById<ImageView>(R.id.imgQuestBackground).setUpAnimationResource(animRes)
        this.requireView().findViewById<ImageView>(R.id.imgQuestBackgroundTriangle).setUpAnimationResource(animRes)
        view?.findViewById<ViewGroup>(R.id.questLayoutId)?.setUpAnimationResource(animRes)
        this.requireView().findViewById<TextView>(R.id.btnAccept).setUpAnimationResource(animRes) {
            onAnimationEnd()
        }
    }

    /**
     * The ConstraintSet is cloned before the new view is added, then given fresh constraints for
     * it, and applied after addView so the page's id resolves inside root.
     */
    private fun attachStepLayout(
        @LayoutRes layoutRes: Int,
        root: ConstraintLayout
    ) {
        val stepLayout = inflateStepLayout(layoutRes, root)

        val constraintSet = ConstraintSet()
        constraintSet.clone(root)

        root.addView(stepLayout)
        // Ties three sides of the page to the parent (id 0) and sets its width and height modes
        // through ConstraintSet's int codes.
        constraintSet.connect(stepLayout.id, 3, 0, 3, 0)
        constraintSet.connect(stepLayout.id, 2, 0, 2, 0)
        constraintSet.connect(stepLayout.id, 1, 0, 1, 0)
        constraintSet.constrainWidth(stepLayout.id, 0)
        constraintSet.constrainHeight(stepLayout.id, -1)

        // Links rlTutorialThree to btnAccept. This line runs for every page, not only the third.
        constraintSet.connect(R.id.rlTutorialThree, 4, R.id.btnAccept, 3, 0)

        constraintSet.applyTo(root)
    }

    /**
     * Holds the page view that is currently attached; removeStepView uses it to take that page out
     * before the next one is added.
     */
    private var questLayout: ViewGroup? = null

    private fun inflateStepLayout(
        @LayoutRes layoutRes: Int,
        parent: ViewGroup
    ): ViewGroup {
        // Passing attachToRoot = false returns the page's own root rather than the parent, and
        // attachStepLayout adds it itself. The cast assumes every page layout has a ViewGroup at
        // its root.
        val layout = LayoutInflater.from(requireContext())
            .inflate(layoutRes, parent, false)
        val viewGroup = layout as ViewGroup
        // Every page gets the same id, so animateTransition and the constraints always find the
        // current page. At most one page is attached at any time.
        viewGroup.id = R.id.questLayoutId
        questLayout = viewGroup
        return viewGroup
    }

    /**
     * Trace: the first press sets SECOND, the second sets THIRD and relabels the button, and the
     * third calls onFinished. This runs right after showCurrentStep, while that transition is
     * still animating.
     */
    private fun goToNextStep() {
        when (currentStep) {
            Step.FIRST -> currentStep = Step.SECOND
            Step.SECOND -> {
                currentStep = Step.THIRD
                this.requireView().findViewById<TextView>(R.id.btnAccept).text =
                    getString(R.string.questTutorialButtonTitle)
            }
            Step.THIRD -> onFinished()
        }
    }

    private fun setupAcceptButton() {
        val btnAccept = this.requireView().findViewById<TextView>(R.id.btnAccept)
        // The order matters: the transition is chosen from the step value before goToNextStep
        // advances it.
        btnAccept.onClickWithAvoidRapidAction {
            showCurrentStep()
            goToNextStep()
        }
    }

    private fun animateEntrance() {
        this.requireView().findViewById<TextView>(R.id.btnAccept).setUpAnimationResource(R.anim.quest_button_fade_in)
        this.requireView().findViewById<TextView>(R.id.tvQuestOneMessage).setUpAnimationResource(R.anim.quest_first_fade_in)
        this.requireView().findViewById<ImageView>(R.id.imgBackground).setUpAnimationResource(R.anim.quest_first_fade_in)
    }

    /**
     * requestFeature must be called before the dialog's content is set, which the DialogFragment
     * does later. isCancelable resolves to the fragment's property, so back presses and outside
     * touches do not dismiss the tutorial.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
            // A dim amount of 0 and a transparent background let the layout's own backgrounds show
            // over the screen behind the dialog.
            setDimAmount(0.0f)
            isCancelable = false
        }
        return dialog
    }

    /**
     * If questLayout is null, removeView is given null and no page is taken out.
     */
    private fun removeStepView() {
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)
            .removeView(questLayout)
    }

}
