package quest

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.model.QuestType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A quest can be cleared only while it is still "unclear" and is a web or native quest. */
@RunWith(RobolectricTestRunner::class)
class QuestInteractorTest {

    private val interactor = QuestInteractor(
        EposRepository(Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> null } as ApiService),
        LocalRepository(ApplicationProvider.getApplicationContext()),
    )

    private fun clearable(flag: String?, type: String?): Boolean {
        interactor.setData(QuestDetail(type = type, clearedFlg = flag))
        return interactor.isClearable()
    }

    @Test
    fun onlyUnclearedWebOrNativeQuestsAreClearable() {
        assertTrue(clearable("unclear", QuestType.WEB.value))
        assertTrue(clearable("unclear", QuestType.NATIVE.value))
        assertFalse(clearable("clear", QuestType.WEB.value))
        assertFalse(clearable(null, QuestType.NATIVE.value))
        assertFalse(clearable("unclear", "other"))
        interactor.setData(null)
        assertFalse(interactor.isClearable())
    }
}
