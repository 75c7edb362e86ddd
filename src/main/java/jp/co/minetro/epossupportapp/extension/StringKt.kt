/*
 * String extension helpers for the app. They cover date arithmetic and reformatting between fixed
 * patterns, extraction of selected nested fields from payment QR content, regex input validation,
 * number, card and barcode formatting, URL domain classification that picks webview or browser,
 * clickable link spans, and AES-CBC encryption. QR parsing walks the text one character at a time,
 * with three private helpers mutating shared StringBuilders and a take-data flag. Link routing
 * chains getLinkType through isLsDomain and isEposNetDomain down to getUrlDomain. Many of the date
 * and number helpers catch parse failures and return null, "" or false instead of throwing.
 */
package jp.co.minetro.epossupportapp.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.karte.android.visualtracking.internal.VTHook

import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EQRCodeDataDefine
import jp.co.minetro.epossupportapp.data.model.LinkType

import app.util.CryptoConfig
import app.util.DateUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

/**
 * Shifts a yyyyMMdd date by one day and returns it in the same pattern, so month and year roll
 * over: "20240229" with true gives "20240301". Returns null when parsing fails.
 */
fun String.addOrSubtractsDate(isNextDate: Boolean): String? {
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    return try {
        val date = simpleDateFormat.parse(this)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val addOrSub = if (isNextDate) {
            1
        } else {
            -1
        }
        calendar.add(Calendar.DAY_OF_MONTH, addOrSub)
        simpleDateFormat.format(calendar.time)
    } catch (e: ParseException) {
        null
    }
}

/**
 * Reads tag-length-value groups: a 2-char ID, a 2-digit length, then that many content chars. For
 * example "5303392" reads ID "53", length "03", content "392", then resets. When an outer group
 * checked by checkDataUseful is seen, its ID and length are cleared so its content is read as
 * inner groups. Only inner payment-network or consumer-data-request values found after that are
 * returned. A non-numeric length throws NumberFormatException from toInt.
 */
@Suppress("NestedBlockDepth")
fun String.parseContentQRCode(): MutableList<String?> {
    var isTakeData = false
    val contentGroupID = StringBuilder()
    val contentLengthGroupID = StringBuilder()
    val content = StringBuilder()
    val listResult = mutableListOf<String?>()
    for (charCode in this) {
        // take first two character, it is Group ID
        if (contentGroupID.length < 2) {
            contentGroupID.append(charCode)
            continue
        }
        // take another two character after Group ID, it is Length of Group ID
        if (contentLengthGroupID.length < 2) {
            contentLengthGroupID.append(charCode)
            // check is not correctly format data => throw exception
            if (!isCorrectlyQRFormatData(contentGroupID, contentLengthGroupID, listResult, isTakeData)) {
                throw NumberFormatException()
            }
            // Runs after each length digit; it can only switch the flag on once both digits are
            // present.
            isTakeData = checkDataUseful(contentGroupID, contentLengthGroupID, isTakeData)
            continue
        }
        // check useful data and add to result to return
        if (content.length < contentLengthGroupID.toString().toInt()) {
            content.append(charCode)
            // Called after every appended char, but it acts only once the content reaches its
            // declared length.
            isTakeData = takeDataUseful(
                contentGroupID, contentLengthGroupID, content, isTakeData, listResult
            )
        }
    }
    return listResult
}

private fun checkDataUseful(
    contentGroupID: StringBuilder,
    contentLengthGroupID: StringBuilder,
    isTakeData: Boolean
): Boolean {
    // these group IDs start the data to be taken
    val isMerchantAccount =
        contentGroupID.toString() == EQRCodeDataDefine.MERCHANT_ACCOUNT_INFORMATION.id
    // Once a value has been collected, takeDataUseful clears the flag, so only a later outer group
    // re-arms it.
    val isMerchantAndroidLanguage =
        contentGroupID.toString() == EQRCodeDataDefine.MERCHANT_INFORMATION_ALTERNATE_LANGUAGE.id
    val isAdditionalData =
        contentGroupID.toString() == EQRCodeDataDefine.ADDITIONAL_DATA_OBJECTS.id
    val isUsefulData = (isMerchantAccount || isMerchantAndroidLanguage || isAdditionalData) &&
            contentLengthGroupID.length == 2
    // Clearing ID and length without consuming content makes the next four chars parse as the
    // first inner group's header.
    if (isUsefulData) {
        contentGroupID.setLength(0)
        contentLengthGroupID.setLength(0)
    }
    return isUsefulData || isTakeData
}

private fun takeDataUseful(
    contentGroupID: StringBuilder,
    contentLengthGroupID: StringBuilder,
    content: StringBuilder,
    isTakeData: Boolean,
    listResult: MutableList<String?>
): Boolean {
    var finalIsTakeData = isTakeData
    // When the content is complete, its value is kept only if the flag is set and the ID is one of
    // the two targets. All three builders are reset in either case.
    if (content.length == contentLengthGroupID.toString().toInt()) {
        if (finalIsTakeData &&
            (contentGroupID.toString() == EQRCodeDataDefine.PAYMENT_NETWORK_SPECIFIC.id ||
                    contentGroupID.toString() == EQRCodeDataDefine.ADDITIONAL_CONSUMER_DATA_REQUEST.id)
        ) {
            listResult.add(content.toString().trim())
            finalIsTakeData = false
        }
        // reset data for take next content
        contentGroupID.setLength(0)
        contentLengthGroupID.setLength(0)
        content.setLength(0)
    }
    return finalIsTakeData
}

private fun isCorrectlyQRFormatData(
    contentGroupID: StringBuilder,
    contentLengthGroupID: StringBuilder,
    listResult: MutableList<String?>,
    isTakeData: Boolean
): Boolean {
    // Validates lengths only inside a taken outer group and only once both length digits are read.
    // Anything else passes.
    return if (contentLengthGroupID.length >= 2 && isTakeData) {
        if (contentGroupID.toString() == EQRCodeDataDefine.PAYMENT_NETWORK_SPECIFIC.id) {
            // add valid to format for requirement
            if (listResult.isEmpty()) {
                contentLengthGroupID.toString()
                    .toInt() == EQRCodeDataDefine.PAYMENT_NETWORK_SPECIFIC.dataLength
            } else {
                contentLengthGroupID.toString()
                    .toInt() <= EQRCodeDataDefine.MERCHANT_NAME_ALTERNATE_LANGUAGE.dataLength
            }
        } else {
            // A consumer-data-request group must have exactly its defined length; any other inner
            // ID passes.
            contentGroupID.toString() != EQRCodeDataDefine.ADDITIONAL_CONSUMER_DATA_REQUEST.id ||
                    contentLengthGroupID.toString()
                        .toInt() == EQRCodeDataDefine.ADDITIONAL_CONSUMER_DATA_REQUEST.dataLength
        }
    } else {
        true
    }
}

/**
 * Returns true at the first char that is an ASCII or full-width Latin letter, or that lies outside
 * Latin-1 and outside the two half-width form ranges. Digits and ASCII symbols alone give false,
 * and so does an empty string.
 */
fun String.isContainAlphaBetOrFullSize(): Boolean {
    for (element in this) {
        val isAlphaBet =
            element in 'A'..'Z' ||
                    element in 'a'..'z' ||
                    element in '\uFF21'..'\uFF3A' ||
                    element in '\uFF41'..'\uFF5A' ||
                    (element !in '\u0000'..'\u00FF' &&
                            element !in '\uFF61'..'\uFFDC' &&
                            element !in '\uFFE8'..'\uFFEE')
        if (isAlphaBet) {
            return true
        }
    }
    return false
}

fun String?.isEposNetDomain(context: Context?): Boolean {
    // A null context or a missing array gives false.
    val listUrlDomain = context?.resources?.getStringArray(R.array.eposNetUrlDomain)
    return listUrlDomain?.contains(this.getUrlDomain()) == true
}

@Suppress("TooGenericExceptionCaught")
fun String?.getUrlDomain(): String {
    // With a scheme this yields the host, or "" if there is none. Without a scheme it yields the
    // whole scheme-specific part, e.g. "example.com/a" stays "example.com/a".
    return if (this != null) {
        try {
            val uri = Uri.parse(this)
            if (uri.scheme != null) {
                uri.host.orEmpty()
            } else {
                uri.schemeSpecificPart
            }
        } catch (e: Exception) {
            ""
        }
    } else {
        ""
    }
}

fun String?.needBasicAuth(): Boolean {
    // Only this exact https prefix needs basic auth; every other string, including null, gives
    // false.
    return this != null && this.startsWith("https://staging.example")
}

@Suppress("TooGenericExceptionCaught")
fun String.decodeBase64ToImage(): Bitmap? {
    return try {
        // Invalid Base64 throws and yields null, and BitmapFactory returns null for bytes that are
        // not an image.
        val bytesArray: ByteArray = Base64.decode(this, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.size)
        bitmap
    } catch (e: Exception) {
        null
    }
}

fun String.getFileName(): String {
    val uri = Uri.parse(this)
    return uri.path?.substringAfterLast("/") ?: ""
}

fun String?.formatCardNumber(): String? {
    // Whitespace X4
    val pattern = ".{4}(?!$)"
    return this?.replace(pattern.toRegex(), "$0 ")
}

fun String?.formatExpiredDate(): String? {
    // Input of six or more chars "122025" becomes "12 / 2025"; longer input keeps only its first 2
    // and last 4 chars.
    if (this == null || this.length < 6) {
        return this
    }
    // first two characters, then the last four
    return this.take(2) + " / " + this.takeLast(4)
}

// region Barcode Format
fun String.formatBarcode(): String {
    // A space is added before every 4-char group, including the first: "12345678" becomes " 1234
    // 5678".
    val barCodePattern = StringBuilder()
    for (i in 0 until this.length) {
        if (i % 4 == 0) {
            barCodePattern.append(" ")
        }
        barCodePattern.append(this[i])
    }
    return barCodePattern.toString()
}
// endregion

fun String.toValidateIDPW(): Boolean {
    // Accepts 8 to 20 chars from letters, digits, dot, underscore and hyphen, with at least one
    // letter and one digit.
    val pattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d._-]{8,20}\$"
    return this.matches(pattern.toRegex())
}

fun String.toValidateAlphabet(): Boolean {
    // Same rule as toValidateIDPW, but with no upper length limit.
    val pattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d._-]{8,}$"
    return this.matches(pattern.toRegex())
}

fun String.toValidateAlphabetWithoutLength(): Boolean {
    // Needs at least one char, so an empty string fails.
    val pattern = "^[a-zA-Z0-9]+\$"
    return this.matches(pattern.toRegex())
}

fun String.toValidateJapanese(): Boolean {
    val pattern = "^[\uFF10-\uFF19\uFF41-\uFF5A\uFF21-\uFF3A\u4E00-\u9FAF\u3040-\u3096" +
            "\u30A1-\u30FC\uFF66-\uFF9D\u31F0-\u31FF-\u3005]+\$"
    return this.matches(pattern.toRegex())
}

fun String.isPresentOrFuture(): Boolean {
    // The current time is cut to the minute, so an input equal to the current minute counts as
    // present. Unparsable input gives false.
    val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
    return try {
        val dateInput = simpleDateFormat.parse(this)
        val dateNow = Calendar.getInstance()
        dateNow.time = Date()
        dateNow.set(Calendar.SECOND, 0)
        dateNow.set(Calendar.MILLISECOND, 0)
        !dateInput.before(dateNow.time)
    } catch (e: ParseException) {
        false
    }
}

/**
 * Reified T lets the TypeToken keep generic arguments such as List<Foo> for Gson.
 */
inline fun <reified T> String.jsonToObj(): T {
    return Gson().fromJson(this, object : TypeToken<T>() {}.type)
}

/**
 * Counts whole months from the parsed date to today; a future date gives a negative count. Parse
 * failure logs and returns "".
 */
fun String.toMonthDifference(dateFormat: String): String {
    return try {
        val fromDate: LocalDate = LocalDate.parse(this, DateTimeFormatter.ofPattern(dateFormat))
        val toDate = LocalDate.now()
        ChronoUnit.MONTHS.between(fromDate, toDate).toString()
    } catch (e: DateTimeParseException) {
        Log.e(DateUtils::class.java.name, "Pattern input not correct")
        ""
    }
}

fun String.getNextDateMonthOfDateInput(): String {
    return try {
        val newDate =
            LocalDate.parse(this, DateTimeFormatter.ofPattern("yyyyMMdd")).plusMonths(1).toString()
        newDate.convertStringDateToAnotherFormat("yyyyMMdd", "yyyy-MM-dd")
    } catch (e: DateTimeParseException) {
        ""
    }
}

fun String?.getPreviousMonth(): String {
    val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
    // Parse failures are not caught here and reach the caller.
    val date = LocalDate.parse(this, dateFormat)
    // The result is returned in ISO form, e.g. "2024-03-15" gives "2024-02-15".
    val maxDate = date.withDayOfMonth(date.month.length(date.isLeapYear)).dayOfMonth
    // a month with 31 days counts its 30th as the end of the month
    val fixDate = if (maxDate == 31) {
        maxDate - 1
    } else {
        maxDate
    }
    // at the end of the month, take the last day of the previous month
    var prevMonth = if (date.dayOfMonth == fixDate) {
        date.minusMonths(1).withDayOfMonth(date.minusMonths(1).month.length(date.minusMonths(1).isLeapYear))
    } else {
        date.minusMonths(1)
    }
    return prevMonth.toString()
}

fun String.convertDateAtStatement(): String {
    // Parses yyyyMMdd and formats as M/d: "20240305" becomes "3/5".
    return this.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
}

fun String.convertToDate(formatter: String = "yyyyMMdd"): Date? {
    val simpleDateFormat = SimpleDateFormat(formatter, Locale.getDefault())
    return try {
        simpleDateFormat.parse(this)
    } catch (e: ParseException) {
        null
    }
}

fun String.toNumberWithCommas(hasCurrencySign: Boolean = true, hasDot: Boolean = false): String {
    // The currency style uses US grouping with no decimals ("1234567.89" becomes "1,234,567"). The
    // other style keeps up to 4 decimals with default-locale symbols ("12.345678" becomes
    // "12.3456").
    val formatted = if (hasCurrencySign) {
        DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US))
    } else {
        DecimalFormat("###.####")
    }
    // FLOOR truncates toward negative infinity, so "-1.5" becomes "-2" with no decimals.
    formatted.roundingMode = RoundingMode.FLOOR
    return try {
        formatted.format(
            if (hasDot) {
                // hasDot parses as BigDecimal so decimals are not altered by double conversion.
                BigDecimal(this)
            } else {
                this.toDouble()
            }
        )
    } catch (e: NumberFormatException) {
        ""
    }
}

fun String.toNumberWithCommasNoCurrency(): String {
    // Grouping plus up to 4 floored decimals, using default-locale symbols: "1234.56789" gives
    // "1,234.5678" under US symbols. Non-numeric input gives "".
    val formatted = DecimalFormat("#,###.####")
    formatted.roundingMode = RoundingMode.FLOOR
    return try {
        formatted.format(
            BigDecimal(this)
        )
    } catch (e: NumberFormatException) {
        ""
    }
}

/**
 * The first argument is the output pattern and the second the input pattern. Both use Locale.US,
 * and a parse failure logs and returns "".
 */
fun String.convertStringDateToAnotherFormat(
    newPattern: String,
    oldPatten: String
): String =
    try {
        val targetFormat = SimpleDateFormat(newPattern, Locale.US)
        val originalFormat = SimpleDateFormat(oldPatten, Locale.US)
        val date = originalFormat.parse(this)
        targetFormat.format(date)
    } catch (parseException: ParseException) {
        Log.e(DateUtils::class.java.name, "Input pattern not correct")
        ""
    }

/**
 * Colours, underlines and makes clickable every http or https URL in the text. The click callback
 * receives the clicked link's text.
 */
fun String.setTextWithSpannable(
    context: Context,
    onItemLinkClicked: (String) -> Unit = {}
): SpannableString {
    val spannableString = SpannableString(this)

    val matchedLinks = mutableListOf<String>()
    val link = "((http|https)://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]"
    val matcher = Pattern.compile(link).matcher(this)
    while (matcher.find()) {
        val url = matcher.group()
        var urlNoBracket = url
        if (urlNoBracket.startsWith("(") && urlNoBracket.endsWith(")")) {
            urlNoBracket = urlNoBracket.substring(1, urlNoBracket.length - 1)
        }
        matchedLinks.add(urlNoBracket)
    }

    var lastIndex = 0

    matchedLinks.forEach {
        // Searching from the end of the previous link maps repeated identical URLs onto successive
        // occurrences instead of the first one each time.
        val indexOfLink = this.indexOf(it, lastIndex)
        val clickable = object : ClickableSpan() {
            // Passes the view to the visual tracking hook first. It then reads this span's own
            // bounds from the TextView's text, so the view must be a TextView showing Spanned
            // text.
            override fun onClick(view: View) {
                VTHook.hookDynamicInvoke(arrayOf<Any?>(view))
                val text = (view as TextView).text
                val spannable = text as Spanned
                val stringLink = spannable.subSequence(
                    spannable.getSpanStart(this),
                    spannable.getSpanEnd(this)
                ).toString()
                onItemLinkClicked(stringLink)
            }
        }
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBtnDialogSetting)),
            indexOfLink,
            indexOfLink + it.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            UnderlineSpan(),
            indexOfLink,
            indexOfLink + it.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            clickable,
            indexOfLink,
            indexOfLink + it.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // update the last index
        lastIndex = indexOfLink + it.length
    }
    return spannableString
}

fun String.encrypt(
    masterPassword: ByteArray? = CryptoConfig.userIdEncrypted(),
    iv: String
): String {
    // Key bytes come straight from masterPassword.
    val key = SecretKeySpec(masterPassword, "AES")
    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    try {
        // The IV is the UTF-8 bytes of iv, whereas decrypt expects its IV Base64-encoded. AES-CBC
        // needs a 16-byte IV.
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        // Base64.DEFAULT adds line breaks, and trim drops the trailing one.
        return Base64.encodeToString(cipher.doFinal(this.toByteArray(Charsets.UTF_8)), Base64.DEFAULT).trim()
    } catch (e: Exception) {
        // On an init or doFinal failure it logs and falls through, returning the input unchanged.
        Log.d(CryptoConfig.javaClass.simpleName, e.message.toString())
    }
    return this
}

fun String.decrypt(
    masterPassword: ByteArray? = CryptoConfig.userIdEncrypted(),
    ivAsBase64: String
): String {
    // Unlike encrypt, the IV arrives Base64-encoded and is decoded first.
    val iv: ByteArray = Base64.decode(ivAsBase64, Base64.DEFAULT)
    val key = SecretKeySpec(masterPassword, "AES")
    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    try {
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        val decryptedByte = cipher.doFinal(Base64.decode(this, Base64.DEFAULT))
        return String(
            decryptedByte, Charset.forName("UTF-8")
        ).trim()
    } catch (e: Exception) {
        // On a failure it logs and returns the input unchanged.
        Log.d(CryptoConfig.javaClass.simpleName, e.message.toString())
    }
    return this
}

fun String.createRequestBody(): RequestBody {
    // Sends the string as an XML body with UTF-8 charset.
    return RequestBody.create(MediaType.parse("application/xml;charset=UTF-8"), this)
}

fun String.getLinkType(context: Context?): LinkType =
    if (this.startsWith("http://")) {
        LinkType.BROWSER
    } else if (this.isLsDomain() ||
        (this.isEposNetDomain(context) && !this.contains("webview=false"))
    ) {
        LinkType.WEB_VIEW
    } else {
        LinkType.BROWSER
    }

fun String.addParamsQueryWithUrl(paramsQueryMap: Map<String, String?>): String {
    val uri = Uri.parse(this)
    return uri.buildUpon().apply {
        // appendQueryParameter encodes each pair and adds to existing params with the same name
        // instead of replacing them.
        for (entry in paramsQueryMap.entries) {
            appendQueryParameter(entry.key, entry.value)
        }
    }.build().toString()
}

/**
 * @return all key in url
 */
fun String.getKeyParameters(): List<String?> {
    // Each name appears once, in order of first appearance.
    val uri = Uri.parse(this)
    return uri.queryParameterNames.toList()
}

fun String?.isLsDomain(): Boolean {
    // Compares hosts only, so both http and https URLs on the gateway host match. Null gives "",
    // which never matches.
    return this.getUrlDomain() == "https://gateway.example/".getUrlDomain()
}
