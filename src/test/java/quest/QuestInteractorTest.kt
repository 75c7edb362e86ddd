/*
 * Checks QuestInteractor's clear rules using a Robolectric context and a reflective ApiService
 * proxy in place of a network. The first test feeds QuestDetail values through setData and reads
 * isClearable. The second drives clearQuest three times against a shared LocalRepository, checking
 * after each call which session id it holds. Its service calls take queued answers front-first, so
 * the checks depend on the order of that queue.
 */
package quest

import androidx.test.core.app.ApplicationProvider
import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.model.QuestType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A quest can be cleared only while it is still "unclear" and is a web or native quest. */
@RunWith(RobolectricTestRunner::class)
class QuestInteractorTest {

    /**
     * Every proxied service call returns null, so this interactor only serves the checks that
     * never reach the API.
     */
    private val interactor = QuestInteractor(
        EposRepository(Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> null } as ApiService),
        LocalRepository(ApplicationProvider.getApplicationContext()),
    )

    /**
     * Sets the detail again before each read, so each check sees only its own flag and type.
     */
    private fun clearable(flag: String?, type: String?): Boolean {
        interactor.setData(QuestDetail(type = type, clearedFlg = flag))
        return interactor.isClearable()
    }

    @Test
    fun onlyUnclearedWebOrNativeQuestsAreClearable() {
        assertTrue(clearable("unclear", QuestType.WEB.value))
        assertTrue(clearable("unclear", QuestType.NATIVE.value))
        assertFalse(clearable("clear", QuestType.WEB.value))
        // A null flag is not clearable, just like "clear".
        assertFalse(clearable(null, QuestType.NATIVE.value))
        // An unclear quest whose type is neither web nor native is still refused.
        assertFalse(clearable("unclear", "other"))
        // With no detail at all, isClearable is false.
        interactor.setData(null)
        assertFalse(interactor.isClearable())
    }

    @Test
    fun aFailedClearOrOneWithoutASessionIdKeepsTheStoredSessionId() {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        // Seeding session-1 lets the later checks tell a kept id from a replaced one.
        local.saveLoginInfo(LoginInfo("session-1", "customer-1"))
        val answers = ArrayDeque(listOf(
            QuestClearResponse(resultCode = ApiResultStatus.FAILURE.code, detailCode = "9999", loginSessionId = ""),
            QuestClearResponse(resultCode = ApiResultStatus.SUCCESS.code),
            QuestClearResponse(resultCode = ApiResultStatus.SUCCESS.code, loginSessionId = "session-2"),
        ))
        // Sharing local with the test lets it read what clearQuest stored.
        val clearing = QuestInteractor(
            EposRepository(Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> Single.just(answers.removeFirst()) } as ApiService),
            local,
        )
        clearing.setData(QuestDetail(id = "Q1", type = QuestType.WEB.value, clearedFlg = "unclear"))

        // blockingGet waits for each clear to finish before the stored id is read.
        clearing.clearQuest().blockingGet()
        assertEquals("session-1", local.getLoginInfo().sessionId)
        clearing.clearQuest().blockingGet()
        assertEquals("session-1", local.getLoginInfo().sessionId)
        clearing.clearQuest().blockingGet()
        assertEquals("session-2", local.getLoginInfo().sessionId)
    }
}
