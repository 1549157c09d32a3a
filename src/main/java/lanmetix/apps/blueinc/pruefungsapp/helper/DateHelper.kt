/*
 * Formats dates as strings, either as "yyyy-MM-dd" or as the German "dd.MM.yyyy", from the current
 * time, a given Date or a millisecond timestamp. Each method builds its own SimpleDateFormat, so
 * no formatter instance is shared between calls or threads.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {
    fun getCurrentDate(): Date{
        return Date()
    }

    fun getCurrentDateAsStringInISOFormat(): String {
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)
        val currentDate: String = sdf.format(Date())
        return currentDate
    }

    fun dateAsStringInISOFormat(date: Date): String {
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)
        val stringDate: String = sdf.format(date)
        return stringDate
    }

    fun getCurrentDateAsString(): String {
        val sdf: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
        val currentDate: String = sdf.format(Date())
        return currentDate
    }

    /**
     * A null timestamp and any exception during formatting both return fallbackValue. The
     * timestamp is read as milliseconds since the epoch, as the Date constructor expects.
     */
    fun getDateAsString(messageTimestamp: Long?, fallbackValue: String): String {
        if (messageTimestamp == null) {
            return fallbackValue
        }
        val sdf: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
        Log.v("DATE","messageTimestamp:"+messageTimestamp)

        try {
            return sdf.format(Date(messageTimestamp))
        } catch (e: Exception) {
            e.printStackTrace()
            return fallbackValue
        }
    }
}
