package jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getColorCompat

class CalendarBackgroundCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        setCardBackgroundColor(context.getColorCompat(R.color.colorWhite))
        radius = 20.convertDpToPx(context).toFloat()
        // Elevation takes pixels and, like the radius, is converted from dp, so it looks
        // the same on denser screens.
        elevation = 8.convertDpToPx(context).toFloat()
    }
}
