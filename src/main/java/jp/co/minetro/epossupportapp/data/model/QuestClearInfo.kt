package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/*
  <?xml version="1.0" encoding="utf-8" ?>
  <quest_clear_info>
    <quest_clear_id>QC0000001</quest_clear_id>
    <quest_id>Q0000001</quest_id>
  </quest_clear_info>
*/
@Root(name = "quest_clear_info", strict = false)
data class QuestClearInfo (
    @field:Element(name = "quest_clear_id", required = false)
    var questClearId: String? = null,

    @field:Element(name = "quest_id", required = false)
    var questId: String? = null
)
