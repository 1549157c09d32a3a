/*
 * Percent-encodes a string as UTF-8 form data; any exception the encoder raises is printed and
 * answered with fallbackValue, which defaults to null.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import java.net.URLEncoder

object UrlEncodingHelper {

    @JvmOverloads
    fun urlEncodeUtf8(string: String?, fallbackValue: String? = null): String? {
        return try {
            URLEncoder.encode(string, "Utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
            fallbackValue
        }
    }
}
