/*
 * Reads two values from common startup data on each access, so the next read sees any change to
 * the stored data.
 */
package app.startup2

import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * つみき設定管理機能の実装クラス。
 *
 * 起動初期化データの [LocalRepository.getCommonStartupData] から
 * つみき関連設定（読み取り値）を取得し、つみき区分を一時保持する。
 *
 * @property localRepository 共通起動初期化データの取得元
 */
class TsumikiSettingsImpl(
    private val localRepository: LocalRepository
) : TsumikiSettings {
    /**
     * Held only in memory and starts empty; it is never written to the repository.
     */
    override var tsumikiCusDiv: String = ""
    /**
     * Both read values come back null when any link in the chain is missing.
     */
    override val tsumikiReadValue: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster
            ?.velroVik?.category?.tsumiki?.readValue

    override val unRegisteredTsumikiReadValue: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster
            ?.velroVik?.category?.unRegisteredTsumiki?.readValue
}
