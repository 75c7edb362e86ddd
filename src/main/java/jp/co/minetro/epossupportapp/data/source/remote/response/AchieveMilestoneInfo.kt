/*
 * Maps an achieve_milestone_info XML element, parsed by Simple XML, into four optional
 * MilestoneInfo slots: last time, now, next, and the one after next.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets unknown child elements pass, and because every slot has required = false, an
 * absent element leaves that slot null.
 */
@Root(name = "achieve_milestone_info", strict = false)
data class AchieveMilestoneInfo(
    @field:Element(name = "last_time_achieve_milestone_info", required = false)
    var lastTimeAchieveMilestoneInfo: MilestoneInfo? = null,

    @field:Element(name = "now_time_achieve_milestone_info", required = false)
    var nowTimeAchieveMilestoneInfo: MilestoneInfo? = null,

    @field:Element(name = "next_achieve_milestone_info", required = false)
    var nextAchieveMilestoneInfo: MilestoneInfo? = null,

    @field:Element(name = "next_next_achieve_milestone_info", required = false)
    var nextNextAchieveMilestoneInfo: MilestoneInfo? = null
)
