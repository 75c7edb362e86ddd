/*
 * Maps the velrovik XML element to one optional category; @JvmOverloads also generates a
 * no-argument constructor that leaves it null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "velrovik", strict = false)
data class VelroVikMetaData @JvmOverloads constructor(
    @field:Element(name = "velrovik_url_category", required = false)
    var category: VelroVikCategory? = null
)
