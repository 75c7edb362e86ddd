package jp.co.minetro.epossupportapp.extension

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.keyboard.CustomTypefaceSpan

/**
 * 変換した文字列から指定した文字の色が違うSpannableStringを返す
 *
 * @param spanText スペ対指定した文字
 * @param color 色を設定
 * @return スペ化した文字列
 */
fun String.setColorTextSpecify(spanText: String?, color: Int): SpannableString {
    val spannableText = SpannableString(this)
    if (spanText.isNullOrBlank()) return spannableText
    // Only the first occurrence is coloured. If there is no match, the string comes back unstyled.
    val start = spannableText.indexOf(spanText)
    if (start != -1) {
        spannableText.setSpan(ForegroundColorSpan(color), start, spanText.length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableText
}

/**
 * 特定の文字列にサイズをかえる
 *
 * @param spanText　スペ対指定した文字
 * @param textSize 指定テキストのサイズ
 * @return 特定の文字列にサイズをかえる
 */
fun String.setSpanTextSize(spanText: String, textSize: Float): SpannableString? {
    val start = this.indexOf(spanText)
    // Unlike the colour helpers, a missing match returns null rather than an unstyled copy, so
    // callers must handle null. textSize scales the current size, so 0.5f halves it.
    return if (start == -1) {
        null
    } else {
        val spannableText = SpannableString(this)
        spannableText.setSpan(RelativeSizeSpan(textSize), start, spanText.length + start, 0)
        spannableText
    }
}

/**
 * 単位を入れた文字列を加工する
 *
 * @param value 数字の値
 * @param unit 単位
 * @param unitSize 単位の文字サイズ
 * @param isLeading 単位値が前か後ろか[true-単位値が前]
 * @param isValueBold 値の文字が太字か
 * @return SpannableString
 */
fun String.setNumberFormattedWithUnit(
    value: String,
    unit: String,
    unitSize: Int,
    isLeading: Boolean,
    isValueBold: Boolean = false
): SpannableString {
    val spanText = SpannableString(this)
    // Only the first match of unit is used. If unit is absent, start is -1 and setSpan throws. For
    // example, "¥1,234" with unit "¥" and value "1,234" puts the value span over 1..6 and the unit
    // span over 0..1.
    val start = this.indexOf(unit)
    if (isLeading) {
        spanText.setSpanValueColor(start = start + unit.length, end = start + unit.length + value.length, isBold = isValueBold)
        setSpanUnitColor(spanText, start = start, end = start + unit.length, size = unitSize)
    } else {
        // A trailing unit assumes the value starts at index 0, so value "12" in "12回" is styled
        // over 0..2.
        spanText.setSpanValueColor(start = 0, end = value.length, isBold = isValueBold)
        setSpanUnitColor(spanText, start = start, end = start + unit.length, size = unitSize)
    }
    return spanText
}

/**
 * カスタムフォントを適応した文字列を返す
 *
 * @param spanText スペ対指定した文字
 * @param font スペ化したフォント
 */
fun SpannableString.setFontSpecify(spanText: String?, font: Typeface) {
    if (spanText.isNullOrBlank()) return
    val start = this.indexOf(spanText)
    if (start != -1) {
        setSpan(CustomTypefaceSpan(font), start, spanText.length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * スペ化した文字列にスペ化した文字色だけ違う色に指定
 *
 * @param spanText　スペ対指定した文字
 * @param color 色を設定
 */
fun SpannableString.setColorTextSpecify(spanText: String?, color: Int) {
    if (spanText.isNullOrBlank()) return
    val start = this.indexOf(spanText)
    if (start != -1) {
        setSpan(ForegroundColorSpan(color), start, spanText.length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * 値の文字を太字にする
 *
 * @param start 開始indexの数値
 * @param end 終了indexの数値
 * @param isBold 太字にするか
 */
private fun SpannableString.setSpanValueColor(start: Int, end: Int, isBold: Boolean) {
    if (isBold) this.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * 単位の文字サイズを指定
 *
 * @param span 対象の文字列
 * @param start 開始indexの数値
 * @param end 終了indexの数値
 * @param size 単位の文字サイズ
 */
fun setSpanUnitColor(span: SpannableString, start: Int, end: Int, size: Int) {
    // size is in pixels, which matches the getDimensionPixelSize calls that supply it.
    span.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
