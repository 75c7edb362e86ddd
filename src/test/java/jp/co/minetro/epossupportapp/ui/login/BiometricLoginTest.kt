/*
 * Runs biometric login on Robolectric's biometric and fingerprint shadows, with a JCA provider
 * registered under the name AndroidKeyStore. Through that provider, the app's AES key generation
 * and key lookups resolve to the two nested SPI classes. The generator keeps the key it makes in
 * the companion's key field, and the store answers every lookup from that field, so a key is found
 * only once the app has generated one. setUp marks the fingerprint hardware as present and
 * enrolled and replaces the key store provider. The tests then either start LoginActivity with
 * biometric login saved on, or switch the setting through the app settings list and log in again.
 */
package jp.co.minetro.epossupportapp.ui.login

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.setting.list.AppSettingAdapter
import app.setting.list.AppSettingEventType
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingContainer
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingFragment
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.time.Duration
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import standin.ApiStandInRule

/**
 * Biometric login: a member who turned biometric login on opens LoginActivity, which shows the device prompt;
 * once the device accepts the finger (the host's part: Robolectric's prompt, a plain key store), the app signs in.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {

    /** The device key store's part: keeps the one AES key the app makes. */
    class DeviceKeyGenerator : KeyGeneratorSpi() {
        /**
         * The init overloads ignore their arguments: the generated key does not depend on size,
         * parameters or randomness.
         */
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        /**
         * Makes a fixed 16-byte AES key and stores it in the companion's key, where DeviceKeyStore
         * hands it back.
         */
        override fun engineGenerateKey(): SecretKey = SecretKeySpec(ByteArray(16) { it.toByte() }, "AES").also { key = it }
    }

    /**
     * Holds at most one key: every alias resolves to the companion's key, the size is 0 or 1
     * depending on whether it is set, and aliases() stays empty even then. Writes, deletes, store
     * and load do nothing.
     */
    class DeviceKeyStore : KeyStoreSpi() {
        /**
         * Alias and password are ignored; the result is null until the generator has run.
         */
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = key
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {}
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) {}
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) {}
        override fun engineDeleteEntry(alias: String?) {}
        override fun engineAliases(): java.util.Enumeration<String> = Collections.emptyEnumeration()
        /**
         * Any alias counts as present once a key exists.
         */
        override fun engineContainsAlias(alias: String?): Boolean = key != null
        override fun engineSize(): Int = if (key == null) 0 else 1
        override fun engineIsKeyEntry(alias: String?): Boolean = key != null
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }

    @Before
    fun setUp() {
        ApiStandInRule.prepare(withFirebase = true)
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        // Makes the framework BiometricManager report that authentication is possible.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setHasEnrolledFingerprints(true)
        }
        // Removed first because addProvider does not add a provider whose name is already
        // installed (it returns -1), so the one added next would otherwise be skipped.
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(object : Provider("AndroidKeyStore", "1", "device key store") {
            init {
                // Each entry maps a service type and algorithm to a class name, which the JCA
                // instantiates by reflection; the nested classes therefore need public no-argument
                // constructors.
                put("KeyGenerator.AES", DeviceKeyGenerator::class.java.name)
                put("KeyStore.AndroidKeyStore", DeviceKeyStore::class.java.name)
            }
        })
    }

    @Test
    fun acceptedFingerSignsIn() {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        local.saveLoginInfo(LoginInfo(sessionId = null, scrambledCustomerNum = "SC0000000001"))
        // Auto login is off and biometric login is on, so LoginActivity waits on the prompt
        // instead of signing in by itself.
        local.setAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
        local.setUsingBiometricAuthenticate(true)

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Lets the activity show its prompt first, because the shadow succeeds only on the session
        // that is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Waits, with 30 as the limit passed to idleUntil, until the login has started another
        // activity.
        ApiStandInRule.idleUntil(30) { shadowOf(activity).peekNextStartedActivity() != null }

        // A non-empty session id shows that the answer to the login was stored.
        assertFalse(LocalRepository(activity).getLoginInfo().sessionId.isNullOrEmpty())
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun appSettingsTurnBiometricLoginOnAndOff() {
        MainStandIn.prepare()
        val local = MainStandIn.login()
        local.setAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "app_setting" })
        // A lambda so that the fragment is looked up afresh after each tap and wait.
        val screen = { (activity.currentFragment as? AppSettingContainer)?.childFragmentManager?.fragments?.firstOrNull() as? AppSettingFragment }
        MainStandIn.waitFor("app settings") { screen()?.view != null }
        fun tapBiometricSwitch() {
            val list = screen()!!.requireView().findViewById<RecyclerView>(R.id.list)
            // The row whose view type is BIOMETRIC's ordinal; first throws if the adapter has no
            // such row.
            val row = (0 until list.adapter!!.itemCount).first { (list.adapter as AppSettingAdapter).getItemViewType(it) == AppSettingEventType.BIOMETRIC.ordinal }
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
            // list is scrolled and idled first.
            list.scrollToPosition(row)
            MainStandIn.idle()
            MainStandIn.tap(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.viewSwitchAlert))
        }

        // On: the device asks for the finger; a cancelled prompt leaves it off, an accepted one turns it on.
        tapBiometricSwitch()
        // A cancelled prompt leaves the setting off, checked right after idling.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel")
        MainStandIn.idle()
        assertFalse(local.isUsingBiometricAuthenticate())
        tapBiometricSwitch()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        MainStandIn.waitFor("biometric login on") { local.isUsingBiometricAuthenticate() }
        tapBiometricSwitch()
        MainStandIn.waitFor("biometric login off") { !local.isUsingBiometricAuthenticate() }
        // Turning biometric login off keeps the member signed in, since the stored session is
        // still there.
        assertTrue(local.getLoginInfo().sessionId!!.isNotEmpty())

        // On again, the next login offers the finger and signs in with it.
        tapBiometricSwitch()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        MainStandIn.waitFor("biometric login on again") { local.isUsingBiometricAuthenticate() }
        // A new LoginActivity reads the same saved settings, so it offers the prompt as in
        // acceptedFingerSignsIn.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        ApiStandInRule.idleUntil(30) { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(TutorialActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
    }

    companion object {
        /**
         * Shared by DeviceKeyGenerator and DeviceKeyStore, which the JCA creates as separate
         * instances; null until a key is generated.
         */
        private var key: SecretKey? = null

        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
