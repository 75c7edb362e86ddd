/*
 * Decides both which row layout OveruseAdapter inflates and how each row's background corners are
 * drawn.
 */
package velrovik

enum class CornerType {
  TOP,BOTTOM,ALL,NONE,NORMAL
}
