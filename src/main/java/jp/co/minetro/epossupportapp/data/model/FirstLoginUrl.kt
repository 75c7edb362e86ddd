/*
 * Maps a first_login XML element onto five optional StartUpDetail children: three password
 * descriptions, a personal message description and an additional image link. Each is required =
 * false and strict = false ignores unlisted tags, so any absent element leaves its property null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "first_login", strict = false)
data class FirstLoginUrl(

        @field:Element(name = "password_description_1", required = false)
        var explainPassword_1: StartUpDetail? = null,

        @field:Element(name = "password_description_2", required = false)
        var explainPassword_2: StartUpDetail? = null,

        @field:Element(name = "password_description_3", required = false)
        var explainPassword_3: StartUpDetail? = null,

        @field:Element(name = "personal_message_description", required = false)
        var explainPasswordPersonal: StartUpDetail? = null,

        @field:Element(name = "additional_image_link", required = false)
        var additionalImageUrl: StartUpDetail? = null

)
