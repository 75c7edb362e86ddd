package jp.co.minetro.epossupportapp.extension

import android.text.SpannableString
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R

/**
 * 日本円の表記にフォーマットされた文字列を返す
 *
 * @param text 円に変換したい数値の文字列['1234']
 * @param textSizeId 単位サイズに使用するサイズ
 * @return 単位付きの金額文字列
 */
fun RecyclerView.ViewHolder.getJapanCurrencyString(
    text: String,
    textSizeId: Int
) = getString(
    R.string.homeAmountWithUnitText,
    text
).setNumberFormattedWithUnit(
    value = text,
    unit = getString(R.string.homeAmountUnitText),
    unitSize = itemView.resources.getDimensionPixelSize(textSizeId),
    isLeading = true
)

/**
 * リソースの文字列を返す
 *
 * @param resId リソースID
 * @return リソースの文字列
 */
fun RecyclerView.ViewHolder.getString(
    resId: Int
): String = itemView.resources.getString(resId)

/**
 * 単位付きのサイズ変えた文字列を返す
 *
 * @param timeCount フォーマット文字列のリソースID
 * @param text 金額文字列[¥123,456,789]
 * @param unit 単位文字列のリソースID
 * @param unitTextSize 単位の文字サイズ
 * @param isLeading 単位が前か後ろか
 * @return 普通|単位付きのサイズ変えた文字列
 */
fun RecyclerView.ViewHolder.getTextFormattedWithUnit(
    timeCount: Int,
    text: String,
    unit: Int,
    unitTextSize: Int,
    isLeading: Boolean
): SpannableString {
    // The unit text must appear in the formatted resource string, because its position is found by
    // searching that result. The unit size is read with getDimensionPixelSize because the span
    // takes pixels. When isLeading is false, the formatted string must begin with text.
    return getString(
        timeCount,
        text
    ).setNumberFormattedWithUnit(
        value = text,
        unit = getString(unit),
        unitSize = itemView.resources.getDimensionPixelSize(unitTextSize),
        isLeading = isLeading
    )
}

/**
 * リソースの文字列を返す
 *
 * @param resId リソースID
 * @param text 置き換える文字
 * @return リソースの文字列
 */
fun RecyclerView.ViewHolder.getString(resId: Int, text: String): String =
    itemView.resources.getString(resId, text)
