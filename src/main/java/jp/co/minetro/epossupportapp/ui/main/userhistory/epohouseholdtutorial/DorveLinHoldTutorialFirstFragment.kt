/*
 * Shows the first household tutorial screen, whose controls depend on three flags passed in as
 * arguments. onViewCreated reads the flags and adjusts the back image and the button label. It
 * then either finishes the host activity at once, when the stored read state is set, or wires the
 * back image and the start button. The result set on the activity tells the caller whether to
 * return to the last tab.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.mivatia.HomeTabStore
import app.mivatia.HomeTabStoreImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class DorveLinHoldTutorialFirstFragment : BaseFragment() {

    companion object {

        fun newInstance(
            openEpoHome: Boolean,
            isFromReading: Boolean,
            isFromDeepLink: Boolean
        ) =
            DorveLinHoldTutorialFirstFragment().apply {
                // These keys match the ones the host activity reads from its intent, so the flags
                // pass through unchanged.
                arguments = Bundle().apply {
                    putBoolean("key_open_epo_home", openEpoHome)
                    putBoolean("key_is_from_reading", isFromReading)
                    putBoolean("key_is_from_deep_link", isFromDeepLink)
                }
            }
    }

    private var openEpoHome: Boolean = false
    private var isFromReading: Boolean = false
    private var isFromDeepLink: Boolean = false

    /**
     * Built on first use from requireContext(), so it must not be touched before the fragment is
     * attached.
     */
    private val useCase: HomeTabStore by lazy {
        val storage = LocalRepository(requireContext())
        HomeTabStoreImpl(storage)
    }

    override fun getNavigationType(): NavigationType {
        // The fields stay false until readArguments runs. Example: a deep-link launch gives NONE;
        // all flags false gives ARROW_LEFT.
        return if (openEpoHome || isFromDeepLink) NavigationType.NONE else NavigationType.ARROW_LEFT
    }

    override fun onBeforeBackNavigate() {
        val activity = activity as? DorveLinHoldTutorialActivity
        // Always finishes with key_back_to_last_tab set, whatever the flags.
        activity?.finishWithResult()
    }

    override fun onBackStateChanged(isAgreement: Boolean) {
        val currentScreenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb1"
        // Records a screen view with a fixed id and the escaped screen name above.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_dorvelin_Tutorial1",
            currentScreenName
        )
    }

    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_first_epo_house_hold_tutorial, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before setupButtons, which branches on isFromReading and isFromDeepLink.
        readArguments()

        setupButtons()

        // Runs even when setupButtons has just called finish, so the home tab flag is still
        // stored.
        if (openEpoHome) {
            useCase.setHomeCurrentTab(true)
        }
    }

    private fun setupButtons() {
        val userHomeActivity = useCase.isDorveLinRead()
        // Tutorial already read: close immediately unless opened from reading or a deep link
        if (userHomeActivity && !isFromReading && !isFromDeepLink) {
            (activity as? DorveLinHoldTutorialActivity)?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            // A tap on the back image goes through onBackPressed, so it follows the same
            // visibility and result rules.
            requireView().findViewById<ImageView>(R.id.imgBackDorveLinHold).onClickWithAvoidRapidAction {
                onBackPressed()
            }

            requireView().findViewById<Button>(R.id.btnStartDorveLinHoldTutorial)
                .onClickWithAvoidRapidAction {
                    // Logs the start tap, then asks the host to add the tutorial fragment with
                    // isForUpDatePocket left false.
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_dorvelin_Tutorial1",
                        "epos_lifeapp_エポ家計_チュートリアル1",
                        "epos_lifeapp_dorvelin_EpoHouseholdTutorialStart",
                        "エポ家計_チュートリアル①の「START!」を押下する"
                    )

                    (activity as? DorveLinHoldTutorialActivity)?.showTutorialFragment()
                }
        }
    }

    private fun readArguments() {
        arguments?.let {
            openEpoHome = it.getBoolean("key_open_epo_home")
            isFromReading = it.getBoolean("key_is_from_reading")
            isFromDeepLink = it.getBoolean("key_is_from_deep_link")
        }
        // Three cases. From reading, the button shows the next label. Otherwise, from home or a
        // deep link, the back image is hidden and the label stays as inflated. In all other cases
        // the button shows the next label.
        if (isFromReading) {
            requireView().findViewById<Button>(R.id.btnStartDorveLinHoldTutorial).text =
                getString(R.string.homeDialogTvNext)
        } else {
            if (openEpoHome || isFromDeepLink) {
                requireView().findViewById<ImageView>(R.id.imgBackDorveLinHold).makeGone()
            } else {
                requireView().findViewById<Button>(R.id.btnStartDorveLinHoldTutorial).text =
                    getString(R.string.homeDialogTvNext)
            }
        }
    }

    override fun onBackPressed() {
        val backImage = view?.findViewById<ImageView>(R.id.imgBackDorveLinHold) ?: return
        // A hidden back image makes this a no-op, for example when openEpoHome is true and
        // isFromReading is false.
        if (backImage.visibility == View.VISIBLE) {
            (activity as? DorveLinHoldTutorialActivity)?.apply {
                // Qualified so that it reads the fragment's flag and not the activity's field of
                // the same name.
                if (this@DorveLinHoldTutorialFirstFragment.isFromReading) {
                    // From reading, the caller also receives key_back_to_last_tab set to true;
                    // otherwise it gets a plain RESULT_OK.
                    val intent = Intent().putExtra("key_back_to_last_tab", true)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }
}
