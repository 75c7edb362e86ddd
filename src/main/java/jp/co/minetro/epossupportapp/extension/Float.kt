/*
 * Converts a pixel length to dp by dividing by the system display density, so 30f at density 3
 * gives 10f.
 */
package jp.co.minetro.epossupportapp.extension

import android.content.res.Resources

fun Float.toDp() =
    this / Resources.getSystem().displayMetrics.density
