package lanmetix.apps.blueinc.pruefungsapp.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RemainingTimeHelper {

    @JvmStatic
    fun getRemainingTimeInMinutesAndSeconds(milliSeconds: Long?): String? {
        val millis = milliSeconds ?: return null
        // Example: 65000 ms gives "01:05". UTC, so a zone offset of half an hour does not shift the minutes.
        return SimpleDateFormat("mm:ss", Locale.GERMAN).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
    }
}
