/*
 * Collects five startup responses in one mutable holder; each field starts as null, so callers can
 * set them one at a time.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.StartUpInitJudgmentResponse

/**
 * Every field stays nullable, so readers must check each one for null before use; data class
 * equality compares all five.
 */
data class CommonStartupData(
    var initJudgment: StartUpInitJudgmentResponse? = null,
    var generalMaster: GeneralStartupReadMasterResponse? = null,
    var generalMenuMaster: GeneralStartupMenuReadMasterResponse? = null,
    var menuMaster: MenuMasterResponse? = null,
    var menuBadgeMaster: BadgeMasterResponse? = null
)
