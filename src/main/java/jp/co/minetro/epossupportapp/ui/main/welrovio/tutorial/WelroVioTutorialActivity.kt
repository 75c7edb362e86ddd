/*
 * Picks the opening screen of the tutorial flow from two boolean launch extras and provides public
 * methods for moving between steps. The opening screens replace the container's content. Later
 * steps are added on top with a slide animation and are tagged with their class name, so earlier
 * steps stay beneath them. The analytics menu is set before the first screen is created.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial

import android.os.Bundle
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.identity.IdentityVerificationMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioFirstTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.auth.InputAuthenticationCodeFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.request.OneTimePasswordFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.usablestore.UsableStoreFragment

/**
 * Hosts the EPOS Pay tutorial and one-time-password screens in flWelroVioTutorial. Launch extras
 * choose the first screen.
 */
class WelroVioTutorialActivity : BaseActivity() {

    /**
     * Copied from the launch intent in handleLaunchIntent; each defaults to false when its extra
     * is absent.
     */
    private var readingMaterial: Boolean = false
    private var readingTutorial: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welrovio_tutorial)
        applyStatusBarColor(R.color.colorWelroVioBackground)

        // Runs before handleLaunchIntent, so the menu is already set when the first screen is
        // created.
        FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.EPOS_PAY.value)

        handleLaunchIntent()
    }

    override fun onResumeRefresh() {}

    // /////////////////////////////////////////////////////////////////////////////////////////
    //  Functions
    // /////////////////////////////////////////////////////////////////////////////////////////
    override fun getContainerId(): Int = R.id.flWelroVioTutorial

    private fun handleLaunchIntent() {
        intent?.also {
            readingMaterial = it.getBooleanExtra(PARAM_IS_READING_MATERIAL, false)
            readingTutorial = it.getBooleanExtra(PARAM_IS_READING_TUTORIAL, false)
        }
        // Reading material takes priority when both flags are set. Only readingTutorial on its own
        // opens the one-time-password screen, which replaces the content with no animation.
        // Example: material=false with tutorial=true gives OneTimePasswordFragment, while
        // true/true or false/false gives the first tutorial.
        if (readingMaterial) {
            showFirstTutorial()
        } else if (readingTutorial) {
            showOneTimePassword(true)
        } else {
            showFirstTutorial()
        }
    }

    private fun showFirstTutorial() {
        // Uses replace, without animation or tag, unlike the add-based steps below.
        replaceFragment(
            getContainerId(),
            WelroVioFirstTutorialFragment.newInstance()
        )
    }

    /**
     * Reads the extra from the intent on every call instead of using the stored field; both use
     * the same key and the same false default.
     */
    fun isReadingMaterial(): Boolean = intent.getBooleanExtra(PARAM_IS_READING_MATERIAL, false)

    // /////////////////////////////////////////////////////////////////////////////////////////
    //  Navigation
    // /////////////////////////////////////////////////////////////////////////////////////////
    fun showUsableStore() {
        // Added over the current fragment, with a slide-in-from-right animation, and tagged with
        // its class name.
        addFragment(
            getContainerId(),
            UsableStoreFragment.newInstance(),
            { it.animSlideInRightSlideOutRight() },
            UsableStoreFragment::class.java.name
        )
    }

    fun showTutorial(isSettings: Boolean = false) {
        addFragment(
            getContainerId(),
            WelroVioTutorialFragment.newInstance(isSettings),
            { it.animSlideInRightSlideOutRight() },
            WelroVioTutorialFragment::class.java.name
        )
    }

    fun showIdentityVerification(email: String?) {
        addFragment(
            getContainerId(),
            IdentityVerificationMethodSelectionFragment.newInstance(email),
            { it.animSlideInRightSlideOutRight() },
            IdentityVerificationMethodSelectionFragment::class.java.name
        )
    }

    fun showAuthCodeInput() {
        addFragment(
            getContainerId(),
            InputAuthenticationCodeFragment.newInstance(),
            { it.animSlideInRightSlideOutRight() },
            InputAuthenticationCodeFragment::class.java.name
        )
    }

    /**
     * true replaces the container's content, as the launch path does for readingTutorial. false
     * adds the screen over the current step with the slide animation and the class-name tag.
     */
    fun showOneTimePassword(isFromFinishTutorial: Boolean = false) {
        if (isFromFinishTutorial) {
            replaceFragment(
                getContainerId(),
                OneTimePasswordFragment.newInstance()
            )
        } else {
            addFragment(
                getContainerId(),
                OneTimePasswordFragment.newInstance(),
                { it.animSlideInRightSlideOutRight() },
                OneTimePasswordFragment::class.java.name
            )
        }
    }

    /**
     * Keys of the boolean launch extras; a key that is not set reads as false.
     */
    companion object {
        private const val PARAM_IS_READING_MATERIAL = "key_is_reading_material"
        private const val PARAM_IS_READING_TUTORIAL = "key_is_reading_tutorial"
    }
}
