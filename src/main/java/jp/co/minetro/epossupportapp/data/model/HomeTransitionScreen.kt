/*
 * Enum whose constants each carry a type string equal to the constant's name in lowercase.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * Enum valueOf matches the uppercase constant name, not type, so looking up a constant by its type
 * string must compare against type.
 */
enum class HomeTransitionScreen(val type: String) {
  UPGRADE_CARD("upgrade_card"),
  INVITATION("invitation"),
  TO_GOLD_TUTORIAL("to_gold_tutorial"),
  TO_GOLD_DISPLAY_TARGET("to_gold_display_target"),
  TO_BONUS_TUTORIAL("to_bonus_tutorial"),
  TO_NEW_GAUGE("to_new_gauge"),
  TO_BONUS_COMPLETE("to_bonus_complete"),
  TO_BONUS_MILESTONE_ACHIEVE("to_bonus_milestone_achieve"),
  COVER_PAGE("cover_page"),
  INVITE_WEB_VIEW_MODEL("invite_web_view_model"),
  FIRST_CLEAR("first_clear"),
  NORMAL_CLEAR("normal_clear"),
  QUEST_LIST("quest_list"),
  HOME("home"),
  FIRST_CLEAR_ICON("first_clear_icon"),
  OTHER("other")
}
