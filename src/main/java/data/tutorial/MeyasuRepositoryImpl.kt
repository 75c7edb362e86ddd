package data.tutorial

import fd.a_2
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import mc.m_2

class MeyasuRepositoryImpl(
    private val tutorialRepository: TutorialRepository
) : MeyasuRepository {

    /**
     * One subject serves both calls, so observers cannot tell which request produced a value.
     */
    private val statusSubject: a_2<Boolean> = a_2.J()

    override fun getTutorialStatus() = statusSubject

    override fun getMeyasuInfo(
        uuid: String,
        loginSessionId: String
    ): m_2<MeyasuInfoResponse> {
        // Pushes true from the g callback and false from the e callback; neither uses the response
        // value.
        return tutorialRepository.getMeyasuInfo(
            uuid,
            loginSessionId
        ).g { status ->
            statusSubject.a(true)
        }
            .e { statusSubject.a(false) }
    }

    override fun updateMeyasu(
        uuid: String,
        loginSessionId: String,
        meyasuAmt1: String,
        meyasuAmt2: String?
    ): m_2<UpdateMeyasuResponse> {
        return tutorialRepository.updateMeyasu(
            uuid,
            loginSessionId,
            meyasuAmt1,
            meyasuAmt2
        ).g { statusSubject.a(true) }
            .e { statusSubject.a(false) }
    }
}
