/*
 * Parses strings to Double and rounds up by adding 0.99 and truncating: 2.3 gives 3.0, while 2.0
 * stays 2.0.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

object DoubleHelper {

    fun getDoubleFromString(string: String?): Double? {
        return string?.toDoubleOrNull()
    }

    fun roundUpToInt(value: Double): Double {
        return (value+0.99).toInt().toDouble()
    }
}
