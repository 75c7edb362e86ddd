/*
 * Describes one row; -1 in a resource field means none, and isChecked is mutable so a row's switch
 * state can be changed in place.
 */
package velrovik

data class OveruseItem(
  val titleRes: Int = -1,
  val cornerType: CornerType = CornerType.NONE,
  val iconType: IconType = IconType.NONE,
  var isChecked: Boolean = false,
  val iconRes: Int = -1,
  val eventType: EventType = EventType.NONE,
  val marginTopDimensRes: Int = -1,
  val explanationIconRes:Int = -1
)
