package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * リボコース情報
 */
@JsonIgnoreProperties
@Root(name = "revocrs_info", strict = false)
data class RevolvingCourseInfo(
    // リボ区分
    @field:Element(name = "revo_crs_div", required = false)
    var revolvingCourseDiv: String? = null,
    // コース名称
    @field:Element(name = "revo_crs_name", required = false)
    var revolvingCourseName: String? = null
)
