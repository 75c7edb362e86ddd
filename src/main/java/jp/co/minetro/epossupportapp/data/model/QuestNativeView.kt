/*
 * Maps the optional native_view_quest XML element onto three optional StartUpDetail children.
 * Unknown elements are ignored (strict = false), and any child that is absent stays null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "native_view_quest", strict = false)
data class QuestNativeView(
    @field:Element(name = "dorvelin_quest_id", required = false)
    var dorveLinQuestId: StartUpDetail? = null,
    @field:Element(name = "velrovik_quest_id", required = false)
    var velroVikQuestId: StartUpDetail? = null,
    @field:Element(name = "lorlevio_quest_id", required = false)
    var lorlevioQuestId: StartUpDetail? = null
)
