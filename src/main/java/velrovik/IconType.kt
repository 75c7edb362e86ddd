/*
 * Selects which trailing control SwitchViewHolder shows on a row.
 */
package velrovik

enum class IconType {
  SWITCH_COMPAT,IMAGE,NONE,ARROW_RIGHT
}
