/*
 * Normalizes strings to plain lowercase letters and formats doubles with German decimal commas.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log

import java.util.Locale

object StringHelper {

    fun getLowerCaseStringWithoutSpecialCharactersAndNumbers(string: String?): String? {
        return try {
            // Example: "Öko Test 2" becomes "kotest", since umlauts, ß, spaces and digits fall
            // outside a-z.
            string?.lowercase(Locale.GERMANY)?.replace("[^a-z]".toRegex(), "")
        } catch (e: Exception) {
            string
        }
    }

    fun getRoundedDoubleString(inputDouble: Double?, decimalPlaces: Int?): String? {
        inputDouble ?: return null
        val decimals = decimalPlaces ?: 0
        Log.v("getRoundedDoubleString", "inputDouble:" + inputDouble)
        // Example: 3.14159 with 2 places gives "3,14"; null places gives "3".
        val formattedDouble = String.format(Locale.GERMANY, "%." + decimals + "f", inputDouble)
        return formattedDouble
    }


}
