package base

import android.view.View

/**
 * Holds the root view of one calendar day, month header or message row; the calendar binders
 * create one per view and hand it back on every bind.
 */
open class BaseViewHolder(val view: View)
