/*
 * Drives the first page of a tutorial flow whose behaviour depends on two Boolean arguments, which
 * newInstance packs into a Bundle and onCreate reads back. The opening-from-main flag selects the
 * navigation type and hides the back image. The reading flag changes the start label and makes
 * back actions finish the activity. Once the view exists, bindClickListeners does one of two
 * things. If TutorialReadChecker reports the tutorial as read outside reading mode, it finishes
 * the activity at once. Otherwise it wires the start and back taps, and the start tap asks
 * LorlevioExplainationActivity to show the explanation fragment.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import tutorial5.TutorialReadChecker

class FirstEpoTutorialFragment : BaseFragment() {

    /**
     * Callback run by onBackPressed just before the activity finishes in reading mode. It defaults
     * to a no-op, so a caller that needs it must set it before back is pressed.
     */
    var backAction: () -> Unit =  {}

    /**
     * true: メイン画面から開かれている
     */
    private var openFromMain = false

    /**
     * 閲覧用フラグ
     * true: 閲覧のときのみ立つ
     */
    private var readingMaterial = false

    /**
     * Depends on openFromMain, so the result only reflects the arguments once onCreate has read
     * them.
     */
    override fun getNavigationType(): NavigationType {
        return if (openFromMain) {
            NavigationType.NONE
        } else {
            NavigationType.ACTIVITY_ARROW
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments both flags stay false, and a missing key also reads as false.
        arguments?.let {
            openFromMain = it.getBoolean(KEY_OPEN_FROM_MAIN)
            readingMaterial = it.getBoolean(KEY_IS_READING_MATERIAL)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading mode is checked first, so when both flags are true the label changes and the
        // back image stays visible.
        if (readingMaterial) { // 閲覧の場合
            view.findViewById<TextView>(R.id.tvStart).text = getString(R.string.homeDialogTvNext)
        } else if (openFromMain) {
            view.findViewById<ImageView>(R.id.imgBack).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvStart).text = getString(R.string.homeDialogTvNext)
        }
        bindClickListeners()
    }

    // 閲覧時のみ、戻る操作でコールバックを呼んで画面を閉じる
    override fun onBackPressed() {
        // Outside reading mode this override does nothing.
        if (readingMaterial) {
            backAction.invoke()
            activity?.finish()
        }
    }

    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_epo_tutorial, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackStateChanged(isBack: Boolean) {
        KarteTracker.trackScreenViewWithIam("epos_lifeapp_lorlevio_Tutorial1", "epos_lifeapp_カレンダー_チュートリアル1")
    }

    private fun bindClickListeners() {
        // When the activity is finished here, neither click listener is set.
        if (repository.isTutorialRead() && !readingMaterial) {
            activity?.finish()
        } else {
            val tvStart = requireView().findViewById<TextView>(R.id.tvStart)
            tvStart.onClickWithAvoidRapidAction {
                FirebaseAnalyticsTracker.trackAction("epos_lifeapp_lorlevio_Tutorial1", "epos_lifeapp_カレンダー_チュートリアル1", "epos_lifeapp_lorlevio_CalendarTutorialStart", "エポログTUT_STARTタップ_開始")

                // If the host is any other activity type, the tap ends after the tracking event
                // with no navigation.
                val activity = activity as? LorlevioExplainationActivity ?: return@onClickWithAvoidRapidAction
                activity.showExplanationFragment()
            }

            val imgBack = requireView().findViewById<ImageView>(R.id.imgBack)
            imgBack.onClickWithAvoidRapidAction {
                if (readingMaterial) {
                    activity?.finish()
                } else {
                    val activity = activity as? BaseActivity ?: return@onClickWithAvoidRapidAction
                    activity.superOnBackPressed()
                }
            }
        }
    }

    /**
     * The lazy delegate makes requireContext run on first access from bindClickListeners, after
     * the fragment is attached, rather than during construction.
     */
    private val lazyRepository: Lazy<TutorialReadChecker> =
        lazy { TutorialReadChecker(LocalRepository(requireContext())) }
    private val repository: TutorialReadChecker by lazyRepository

    companion object {

        private const val KEY_OPEN_FROM_MAIN: String = "KEY_OPEN_FROM_MAIN"
        private const val KEY_IS_READING_MATERIAL: String = "key_is_reading_material"

        /**
         * @param isOpenFromMain == true なら、メイン画面から開かれる
         * @param isReadingMaterial == true なら、エポログの閲覧から開かれている
         */
        fun newInstance(isOpenFromMain: Boolean?, isReadingMaterial: Boolean?): FirstEpoTutorialFragment {
            val fragment = FirstEpoTutorialFragment()
            val args = Bundle()
            // Null flags are stored as false, which matches what onCreate reads when a key is
            // absent.
            args.putBoolean(KEY_OPEN_FROM_MAIN, isOpenFromMain ?: false)
            args.putBoolean(KEY_IS_READING_MATERIAL, isReadingMaterial ?: false)
            fragment.arguments = args
            return fragment
        }
    }
}
