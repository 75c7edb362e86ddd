/*
 * Routes string ids from callers to Firebase Performance traces held in this singleton, so
 * separate call sites can start, tag and stop the same measurement by naming it. Most traces are
 * lazy properties, created on first access by any of the three methods and reused afterwards. The
 * lateinit ones are created fresh inside startTrace. Each method matches exact id strings and
 * silently ignores any id it does not list.
 */
package app.perf

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Holds one Trace per name, so every start and stop call on the same id reaches the same Trace
 * object; "change_menu_process", "login_second_above_idpw", "basic_statement_initial_process" and
 * "epo_house_hold_initial_process" get a new Trace on each start so that every run is measured.
 */
object StartupTracer {

    /**
     * Created once on first access, under lazy's default synchronized mode, and the same object is
     * returned to every later start, stop or attribute call for this id.
     */
    private val commonInitBackHome: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_init_back_home")
    }

    private val loginFirst: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("login_first")
    }

    /**
     * Assigned only in startTrace, and each start replaces the reference, so an earlier run that
     * was never stopped can no longer be reached and stopped from here.
     */
    private lateinit var loginSecondAboveIdpw: Trace

    private val loginSecondAboveAuto: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("login_second_above_auto")
    }

    private val commonInitLoginHome: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_init_login_home")
    }

    private val commonStartup4: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_startup_4")
    }

    private val commonStartup5: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_startup_5")
    }

    private val commonStartup6789: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_startup_6_7_8_9")
    }

    private val commonStartup10: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("common_startup_10")
    }

    /**
     * Callers must pass the exact string given to newTrace, "home_init_5-2_6_7_8", whose hyphens
     * and digit grouping differ from the property name.
     */
    private val homeInit5678: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("home_init_5-2_6_7_8")
    }

    private val homeInit12: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("home_init_12")
    }

    private val homeInit4551: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("home_init_4_5-1")
    }

    /**
     * Like loginSecondAboveIdpw, this is replaced on every start; setTraceAttribute has no branch
     * for its id, so no attributes can be set on it through this object.
     */
    private lateinit var basicStatement: Trace

    /**
     * Holds the trace for the id "epo_house_hold_initial_process", which is the string startTrace
     * and stopTrace expect rather than one matching the property name.
     */
    private lateinit var dorveLinHold: Trace

    /**
     * Replaced on each start: starting "change_menu_process" twice and then stopping it once stops
     * only the second Trace and leaves the first one running.
     */
    private lateinit var changeMenu: Trace

    private val homeInitFull: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("home-init-full-mode")
    }

    private val homeInitOnlyHome: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("home-init-onlyhome-mode")
    }

    private val loginSecondAboveBiometrics: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("login_second_above_biometrics")
    }

    private val pageviewJoinLogin: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("pageview-join_login-001")
    }

    private val startupProcess: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("startup-process")
    }

    private val splashProcess: Trace by lazy {
        FirebasePerformance.getInstance().newTrace("splash-process")
    }

    /**
     * Only ten ids are handled here, and for all others the attribute is dropped. For a lazy id,
     * calling this before start creates the Trace, so the attribute lands on the object that start
     * later uses. For the id-password login id, an attribute set before the first start is
     * dropped, and one set before a restart stays on the old Trace.
     */
    fun setTraceAttribute(traceID: String, key: String, value: String) {
        when (traceID) {
            "login_first" -> loginFirst.putAttribute(key, value)
            "login_second_above_idpw" -> if (::loginSecondAboveIdpw.isInitialized) loginSecondAboveIdpw.putAttribute(key, value)
            "login_second_above_auto" -> loginSecondAboveAuto.putAttribute(key, value)
            "common_init_login_home" -> commonInitLoginHome.putAttribute(key, value)
            "splash-process" -> splashProcess.putAttribute(key, value)
            "startup-process" -> startupProcess.putAttribute(key, value)
            "pageview-join_login-001" -> pageviewJoinLogin.putAttribute(key, value)
            "login_second_above_biometrics" -> loginSecondAboveBiometrics.putAttribute(key, value)
            "home-init-full-mode" -> homeInitFull.putAttribute(key, value)
            "home-init-onlyhome-mode" -> homeInitOnlyHome.putAttribute(key, value)
        }
    }

    /**
     * 성능 측정 시작
     *
     * 여러 값에 대해서 start 할 경우, 해당 trace id 에 대해서만 start 값이 추가됨.
     */
    fun startTrace(traceId: String) {
        // Lazy ids start their single stored Trace. The four per-run ids build a Trace with
        // newTrace, start it inside apply, and store the returned object so stopTrace can find it.
        when (traceId) {
            "common_init_back_home" -> commonInitBackHome.start()
            "login_first" -> loginFirst.start()
            "login_second_above_idpw" -> loginSecondAboveIdpw = FirebasePerformance.getInstance().newTrace("login_second_above_idpw").apply { start() }
            "login_second_above_auto" -> loginSecondAboveAuto.start()
            "common_init_login_home" -> commonInitLoginHome.start()
            "common_startup_4" -> commonStartup4.start()
            "common_startup_5" -> commonStartup5.start()
            "common_startup_6_7_8_9" -> commonStartup6789.start()
            "common_startup_10" -> commonStartup10.start()
            "home_init_5-2_6_7_8" -> homeInit5678.start()
            "home_init_12" -> homeInit12.start()
            "home_init_4_5-1" -> homeInit4551.start()
            "basic_statement_initial_process" -> basicStatement = FirebasePerformance.getInstance().newTrace("basic_statement_initial_process").apply { start() }
            "epo_house_hold_initial_process" -> dorveLinHold = FirebasePerformance.getInstance().newTrace("epo_house_hold_initial_process").apply { start() }
            "change_menu_process" -> changeMenu = FirebasePerformance.getInstance().newTrace("change_menu_process").apply { start() }
            "home-init-full-mode" -> homeInitFull.start()
            "home-init-onlyhome-mode" -> homeInitOnlyHome.start()
            "login_second_above_biometrics" -> loginSecondAboveBiometrics.start()
            "pageview-join_login-001" -> pageviewJoinLogin.start()
            "startup-process" -> startupProcess.start()
            "splash-process" -> splashProcess.start()
        }
    }

    /**
     * The isInitialized checks let a stop that comes before any start of a per-run id return
     * quietly, instead of throwing UninitializedPropertyAccessException when the lateinit property
     * is read.
     */
    fun stopTrace(traceId: String) {
        // Stopping an id that was never started still creates its Trace through the lazy
        // initializer before stop() is called on it, except the four ids that get a new Trace on
        // each start, which are skipped.
        when (traceId) {
            "common_init_back_home" -> commonInitBackHome.stop()
            "login_first" -> loginFirst.stop()
            "login_second_above_idpw" -> if (::loginSecondAboveIdpw.isInitialized) loginSecondAboveIdpw.stop()
            "login_second_above_auto" -> loginSecondAboveAuto.stop()
            "common_init_login_home" -> commonInitLoginHome.stop()
            "common_startup_4" -> commonStartup4.stop()
            "common_startup_5" -> commonStartup5.stop()
            "common_startup_6_7_8_9" -> commonStartup6789.stop()
            "common_startup_10" -> commonStartup10.stop()
            "home_init_5-2_6_7_8" -> homeInit5678.stop()
            "home_init_12" -> homeInit12.stop()
            "home_init_4_5-1" -> homeInit4551.stop()
            "basic_statement_initial_process" -> if (::basicStatement.isInitialized) basicStatement.stop()
            "epo_house_hold_initial_process" -> if (::dorveLinHold.isInitialized) dorveLinHold.stop()
            "change_menu_process" -> if (::changeMenu.isInitialized) changeMenu.stop()
            "home-init-full-mode" -> homeInitFull.stop()
            "home-init-onlyhome-mode" -> homeInitOnlyHome.stop()
            "login_second_above_biometrics" -> loginSecondAboveBiometrics.stop()
            "pageview-join_login-001" -> pageviewJoinLogin.stop()
            "startup-process" -> startupProcess.stop()
            "splash-process" -> splashProcess.stop()
        }
    }
}
