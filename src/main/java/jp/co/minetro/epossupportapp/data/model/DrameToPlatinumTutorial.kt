/*
 * Binds the drameto_platinum_tutorial XML element to two optional StartUpDetail children through
 * Simple XML.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because the root is non-strict, unknown child elements are skipped, and any missing child stays
 * null.
 */
@Root(name="drameto_platinum_tutorial", strict=false)
data class DrameToPlatinumTutorial constructor(
    @field:Element(name = "drameto_platinum_confirm_caution_url", required = false)
    var drameToPlatinumConfirmCautionUrl: StartUpDetail? = null,
    @field:Element(name = "to_bonus_platinum_tutorial_1_note", required = false)
    var drameToPlatinumTutorialOneNote: StartUpDetail? = null
)
