/*
 * Jackson XML model of a scene_info element holding only the scene id and logical name.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "scene_info")
data class SceneInfoNoItem (
    val scene_id: String,
    val scene_logical_name: String
)
