package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * コメントXML解析用クラス。
 */
@JsonIgnoreProperties
@Root(name = "lorlevio_comment", strict = false)
data class LorleVioComment(@field:Text(required = false)
                         var comment: String? = null)
