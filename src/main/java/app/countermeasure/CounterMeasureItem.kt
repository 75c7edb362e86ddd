package app.countermeasure

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

// A resource value of -1 means the resource is not set.
data class CounterMeasureItem(
    val itemType: CounterMeasureRowStyle = CounterMeasureRowStyle.NORMAL,
    @StringRes val titleRes: Int = -1,
    @StringRes val descriptionRes: Int = -1,
    @DimenRes val marginTopDimensRes: Int = -1,
    val cornerType: CornerType = CornerType.NONE,
    val iconType: CounterMeasureAccessoryType = CounterMeasureAccessoryType.NONE,
    val eventType: CounterMeasureEventType = CounterMeasureEventType.NONE,
    val isRegistered: Boolean? = null,
    var isChecked: Boolean = false,
    @DrawableRes val iconRes: Int = -1,
    @DrawableRes val explanationIconRes: Int = -1
)
