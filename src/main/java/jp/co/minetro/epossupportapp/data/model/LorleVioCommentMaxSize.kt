package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * コメント最大文字数XML解析用クラス。
 */
@JsonIgnoreProperties
@Root(name = "lorlevio_comment", strict = false)
data class LorleVioCommentMaxSize(@field:Element(name = "lorlevio_comment_max_size", required = false)
                                var commentMaxSize: StartUpDetail? = null)
