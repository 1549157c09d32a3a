package lanmetix.apps.blueinc.pruefungsapp.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RemainingTimeHelper {

    @JvmStatic
    fun getRemainingTimeInMinutesAndSeconds(milliSeconds: Long?): String? {
        val date = milliSeconds ?: return null
        // Example: 65000 ms gives "01:05".
        return SimpleDateFormat("mm:ss", Locale.GERMAN).format(Date(date))
    }
}
