/*
 * Extension helpers on strings: HTML to plain text and a styled page wrapper, phone and email
 * formatting and masking, numeric range bounds, date and colour parsing, regexes built from
 * slash-delimited patterns, and YouTube thumbnail URLs. The functions keep no state between calls.
 * maskPhone builds on formatPhone, both lean on digitsOnly, and toPlainText goes through
 * parseHtml.
 */
package ua.com.eldera.shop.util.ext

import android.graphics.Color
import android.text.Spanned
import android.util.Base64
import android.util.Patterns
import androidx.annotation.ColorInt
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Uses the compact mode of parseHtml and keeps only the text, so "<b>a</b>" gives "a".
 */
fun String.toPlainText(): String {
    return parseHtml().toString()
}

/**
 * Removes every space, the no-break spaces that a locale groups digits with (U+00A0, U+202F) too: Android's \s holds
 * the Unicode spaces, the JVM's only the ASCII ones, so \p{Z} names them for both.
 */
fun CharSequence.removeWhitespace(): String {
    return replace("[\\s\\p{Z}]".toRegex(), "")
}

/**
 * Adds CSS styles and a root container to the original html-string.
 */
fun String?.wrapWithStyles(): String {
    // Makes images scale to the container width and gives the root div small side and top margins.
    val intro = "<style>img{display: block;height: auto;max-width: 100%;} .root{margin-left:2%; margin-top:4%; margin-right:2%}</style>"
    val head = """<style type="text/css">
    @font-face {
        font-family: 'AppFont';
        src: url('file:///android_res/font/rozetka_regular.ttf');
    }
    body {
        font-family: 'AppFont';
    }
</style>"""

    // Restores a URL-encoded '#' inside entities, turning "&%2339;" into "&#39;".
    val safeHtml = (this ?: "").replace("&%23", "&#")
    // Both style blocks come before the content, so they apply to everything inside the root div.
    return "$intro$head<div class=\"root\">$safeHtml</div>"
}

/**
 * Formats a phone number, treating +380 as the default country code.
 */
fun String.formatPhone(): String {
    // Numbers already masked with asterisks pass through unchanged.
    if (contains("*****")) {
        return this
    }
    var digits = digitsOnly()
    val countryCode = "+380 ".digitsOnly()
    // Input with fewer than three digits becomes the bare code "380", which formats to "+380 ".
    if (digits.length < countryCode.length) {
        digits = countryCode
    }
    // Collapses a code entered twice, so "380380671234567" starts "380671234567".
    if (digits.startsWith(countryCode + countryCode)) {
        digits = digits.replace(countryCode + countryCode, countryCode)
    }
    // Drops the zero that follows the code: "3800671234567" becomes "380671234567".
    if (digits.length >= 6 && digits.startsWith(countryCode + "0")) {
        digits = digits.replaceFirst(countryCode + "0", countryCode)
    }
    // Each step appends only when the digit exists, so partial input gives partial output: "3806"
    // gives "+380 6", and "380671234567" gives "+380 67 123-45-67".
    if (digits.startsWith(countryCode)) {
        var result = if (digits.length >= countryCode.length) {
            "+" + digits.substring(0, countryCode.length) + " "
        } else {
            ""
        }
        if (digits.length >= countryCode.length + 1) {
            result += digits[countryCode.length]
        }
        if (digits.length >= countryCode.length + 2) {
            result += "${digits[countryCode.length + 1]} "
        }
        if (digits.length >= countryCode.length + 3) {
            result += digits[countryCode.length + 2]
        }
        if (digits.length >= countryCode.length + 4) {
            result += digits[countryCode.length + 3]
        }
        if (digits.length >= countryCode.length + 5) {
            result += "${digits[countryCode.length + 4]}-"
        }
        if (digits.length >= countryCode.length + 6) {
            result += digits[countryCode.length + 5]
        }
        if (digits.length >= countryCode.length + 7) {
            result += "${digits[countryCode.length + 6]}-"
        }
        if (digits.length >= countryCode.length + 8) {
            result += digits[countryCode.length + 7]
        }
        return if (digits.length >= countryCode.length + 9) result + digits[countryCode.length + 8] else result
    }
    // Numbers starting with 0800 are grouped as "0 800 123-456" for "0800123456". Shorter input is
    // cut at the last complete group.
    if (digits.startsWith("0800".digitsOnly())) {
        return buildString {
            if (digits.length >= 1) {
                append("${digits[0]} ")
            }
            if (digits.length >= 4) {
                append(digits.substring(1, 4) + " ")
            }
            if (digits.length >= 7) {
                append(digits.substring(4, 7) + "-")
            }
            if (digits.length >= 10) {
                append(digits.substring(7, 10))
            }
        }
    }
    // Pads local numbers up to twelve digits: "671234567" becomes "0671234567", then
    // "80671234567", then "380671234567".
    if (digits.length == 9) {
        digits = "0$digits"
    }
    if (digits.length == 10) {
        digits = "8$digits"
    }
    if (digits.length == 11) {
        digits = "3$digits"
    }
    if (digits.length < 9) {
        return this
    }
    // Only the first twelve digits are grouped. With more digits, the extra ones stay unformatted
    // after the last group.
    return Regex("(\\d{3})(\\d{2})(\\d{3})(\\d{2})(\\d{2})").replaceFirst(digits, "+\$1 \$2 \$3-\$4-\$5")
}

fun CharSequence.digitsOnly(): String {
    return replace("[^0-9]".toRegex(), "")
}

/**
 * Extracts the subdomain from the given site address.
 *
 * If the string contains the site's domain suffix, returns the part between "https://" and that suffix;
 * otherwise returns an empty string.
 */
fun String.extractSubdomain(): String {
    return if (contains(".shop.example")) {
        substringAfter("https://").substringBefore(".shop.example")
    } else {
        ""
    }
}

/**
 * An empty string gives false. isDigit also accepts non-ASCII Unicode digits.
 */
fun String.isDigitsOnly(): Boolean {
    for (i in indices) {
        if (!this[i].isDigit()) {
            return false
        }
    }
    return length > 0
}

fun String.isNumericRange(): Boolean {
    // The whole string must match, so "1.5-3" and a lone "-" pass, while "-5-3" fails.
    val regex = """[0-9.]*-[0-9.]*""".toRegex()
    return matches(regex)
}

fun String.isWebUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this).matches()
}

fun String.maskEmail(): String {
    val indexOfAt = indexOf("@")
    if (indexOfAt == -1) return this
    val localPart = slice(0 until indexOfAt)
    val visibleLengthFactor = 2
    val visibleLength =
            if (localPart.isEmpty() || (localPart.length - visibleLengthFactor) < 0) 0 else (localPart.length - visibleLengthFactor)
    if (visibleLength == 0) return this
    val maskedLocalPartPrefix = "\u2022".repeat(visibleLength)
    return replaceRange(indexOfAt - visibleLength until indexOfAt, maskedLocalPartPrefix)
}

fun String.maskPhone(): String {
    val mask = "\u2022"
    val maxLength = 5
    val unmaskedStart = 2
    // Dashes become spaces, so "+380 67 123-45-67" is masked as "+380 67 123 45 67".
    val clearPhoneStr: String = formatPhone().replace("-", " ")
    if (clearPhoneStr.contains("*")) {
        return clearPhoneStr.replace("*", mask)
    }
    // Numbers with five or fewer digits are shown as they are.
    if (maxLength >= clearPhoneStr.digitsOnly().length) {
        return clearPhoneStr
    }
    var numbersViewed = 0
    return buildString {
        val stringToMask: CharSequence = clearPhoneStr.trim()

        var positionOfDigit = 0
        while (positionOfDigit != stringToMask.length) {
            // Keeps the first two characters and masks the next five digits, leaving spaces in
            // place: "+380 67 123 45 67" gives "+3•• •• •23 45 67".
            if (numbersViewed < maxLength && positionOfDigit > (unmaskedStart - 1) && stringToMask[positionOfDigit].isDigit()) {
                append(mask)
                numbersViewed++
            } else {
                append(stringToMask[positionOfDigit])
            }

            positionOfDigit++
        }
    }.trim()
}

/**
 * A double dash marks a negative upper bound: "-20--10" gives -10.0. "-10-20" and "10-20" both
 * give 20.0.
 */
fun String?.parseUpperBound(): Double? {
    val range = this.orEmpty()
    return if (range.isEmpty()) null
    else if (range.contains("--")) "-${range.split("--")[1]}".toDoubleOrNull()
    else if (range[0] == '-') range.substring(1).split("-").getOrNull(1)?.toDoubleOrNull()
    else range.split("-")[1].toDoubleOrNull()
}

/**
 * A leading dash makes the lower bound negative: "-10-20" gives -10.0, and a lone "-" gives null.
 */
fun String?.parseLowerBound(): Double? {
    val range = this.orEmpty()
    return if (range.isEmpty()) null
    else if (range[0] == '-') "-${range.substring(1).split("-")[0]}".toDoubleOrNull()
    else range.split("-")[0].toDoubleOrNull()
}

fun String.replaceSpacesWithNbsp(): String {
    return replace(" ", "\u00A0",)
}

/**
 * Any failure, including an invalid pattern, yields null. Parsing uses the device's default
 * locale.
 */
fun String.parseDate(dateFormat: String): Date? {
    return try {
        SimpleDateFormat(dateFormat, Locale.getDefault()).parse(this)
    } catch (ex: Throwable) {
        null
    }
}

fun String.parseHtml(): Spanned {
    return HtmlCompat.fromHtml(
            this,
            HtmlCompat.FROM_HTML_MODE_COMPACT,
    )
}

fun String.removeImages(): String {
    // The non-greedy match stops at the first '>'. '.' does not cross line breaks, so an img tag
    // split across lines stays.
    return Regex("<img.+?>").replace(this, "")
}

fun String.toBase64(): String {
    // The standard encoder replaces non-ASCII characters with '?' before encoding. NO_WRAP keeps
    // the output on one line.
    val byteArray = toByteArray(Charsets.US_ASCII)
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

val String?.parseColor: Int
    @ColorInt get() = when (this?.length) {
        4 -> { // RGB
            // Expands "#abc" to "#aabbcc" by doubling each hex digit.
            val color = charArrayOf(this!![0], this[1], this[1], this[2], this[2], this[3], this[3])
            Color.parseColor(String(color))
        }
        // Color.parseColor throws IllegalArgumentException on malformed text. Null and any other
        // length give 0.
        7, 9 -> Color.parseColor(this) // RRGGBB, AARRGGBB
        else -> 0
    }

val String?.parseIntList: ArrayList<Int>
    get(): ArrayList<Int> {
        val intList = ArrayList<Int>()
        // Keeps only the digits of each comma-separated item, so "1, a2,,3x" gives [1, 2, 3] and
        // "1-2" gives 12. An item with more digits than an Int holds throws NumberFormatException.
        this?.split(",")
                ?.forEach {
                    val digits = it.digitsOnly()
                    if (digits.isNotEmpty()) {
                        intList.add(digits.toInt())
                    }
                }
        return intList
    }

fun String?.buildRegex(): Regex {
    if (this.isNullOrEmpty()) {
        return "".toRegex()
    }
    // Strips a JavaScript-style pattern: "/abc/i" loses its leading slash, then the trailing "/i",
    // leaving "abc".
    val replacedString = this
            .replace(Regex("^/"), "")
            .replace(Regex("/$"), "")
            .replace(Regex("/i$"), "")
            .replace(Regex("/u$"), "")
    // Checks the untrimmed input. Both "/i" and "/u" set only IGNORE_CASE.
    return if (endsWith("/i") || endsWith("/u")) {
        replacedString.toRegex(RegexOption.IGNORE_CASE)
    } else {
        replacedString.toRegex()
    }
}

fun String.youtubeHqThumbnail(): String {
    // The receiver is inserted as the video ID without URL encoding.
    return "https://img.youtube.com/vi/$this/hqdefault.jpg"
}

fun String.youtubeMaxThumbnail(): String {
    return "https://img.youtube.com/vi/$this/maxresdefault.jpg"
}
