/*
 * Maps a room_move_coaching XML element onto two optional lines, each parsed as a StartUpDetail;
 * an absent element leaves its field null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "room_move_coaching", strict = false)
data class RoomMoveCoaching(
    @field:Element(name = "room_move_word_l1", required = false)
    var roomMoveWordLineOne: StartUpDetail? = null,

    @field:Element(name = "room_move_word_l2", required = false)
    var roomMoveWordLineTwo: StartUpDetail? = null
)
