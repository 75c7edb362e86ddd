/*
 * Tells the adapter's callbacks which alert or setting a tapped row stands for.
 */
package velrovik

enum class EventType {
  CARD_USAGE, TARGET_ALERT, NONE, TARGET_ALERT_SETTING
}
