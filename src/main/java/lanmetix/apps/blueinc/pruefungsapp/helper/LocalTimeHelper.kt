/*
 * Parses "HH:mm" strings into Joda LocalTime and pins a time of day to today's date in the default
 * zone.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

object LocalTimeHelper {

    fun getLocalTimeFromString(timeString: String?, fallbackTime: LocalTime): LocalTime {
        // Only null selects fallbackTime; a string not matching HH:mm makes parse throw, and
        // nothing here catches it.
        return if (timeString == null) fallbackTime else {
            val patternString = "HH:mm"
            val localTime: LocalTime =
                LocalTime.parse(timeString, DateTimeFormat.forPattern(patternString))
            localTime
        }
    }

    fun getTimestampOfCurrentDateAtTime(learningReminderTime: LocalTime): Long {
            // Example: 07:30 called at 09:00 yields a timestamp in the past.
            return getCurrentDateWithTime(learningReminderTime).millis
        }

        fun getCurrentDateWithTime(time: LocalTime): DateTime {
            val now = LocalDate.now()
            return now.toDateTime(time)
        }
    }
