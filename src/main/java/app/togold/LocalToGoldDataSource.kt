/*
 * Backs ToGoldDataSource with two sources. The invitation-preparation data and the tutorial URL
 * come from the startup data held by the local repository, while the judgment info lives only in
 * memory on this instance.
 */
package app.togold

import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.ToGoldPrepareInvi
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class LocalToGoldDataSource(
    private val localRepository: LocalRepository
) : ToGoldDataSource {

    /**
     * Starts as null and lasts only as long as this object, because nothing here persists it.
     */
    private var judgmentInfo: ToGoldJudgmentInfo? = null

    override fun getPrepareInvi(): ToGoldPrepareInvi? {
        return localRepository.commonStartupData.generalMenuMaster?.toGold?.toGoldPrepareInvi
    }

    override fun getJudgmentInfo(): ToGoldJudgmentInfo? {
        return judgmentInfo
    }

    override fun setJudgmentInfo(judgmentInfo: ToGoldJudgmentInfo?) {
        this.judgmentInfo = judgmentInfo
    }

    override fun getTutorialUrl(): String? {
        return localRepository.commonStartupData.generalMenuMaster?.toGold?.toGoldTutorial?.toGoldTutorialUrl2?.readValue
    }
}
