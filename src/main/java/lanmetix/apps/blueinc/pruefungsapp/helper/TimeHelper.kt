/*
 * Splits "HH:mm" strings into numbers and measures how many whole hours lie between a millisecond
 * timestamp and the current clock. isTimestampCertainHoursAgo parses its string with LongHelper
 * and passes the number to getHourDifferenceFromNow, which compares it with
 * System.currentTimeMillis through Joda instants. Failures on that path are logged and returned as
 * null rather than thrown.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log

import org.joda.time.DateTime
import org.joda.time.Duration

object TimeHelper {

    /**
     * Takes the text before the first colon, so "07:45" gives 7; a non-numeric part throws
     * NumberFormatException, and null input gives null.
     */
    fun getHoursFromTimeString(timeString: String?): Int? {
        return timeString?.split(":")?.get(0)?.toInt()
    }

    fun getMinutesFromTimeString(timeString: String?): Int? {
        // Takes the text after the first colon, so "07:45" gives 45; a string without a colon
        // throws from get(1).
        return timeString?.split(":")?.get(1)?.toInt()
    }

    fun isTimestampCertainHoursAgo(timestampString: String?, amountOfHours: Int?): Boolean? {
        if (timestampString == null || amountOfHours == null) {
            return null
        }

        try {
            val timestamp = LongHelper.getLong(timestampString)
            val differenceInHours = getHourDifferenceFromNow(timestamp)
            // standardHours truncates, so a timestamp 3 h 59 min old checked against 4 hours gives
            // false, and a timestamp in the future gives a negative difference and also false.
            return differenceInHours?.let { it >= amountOfHours }
        } catch (e: Exception) {
            Log.v(
                "TimeHelper",
                "failed to check if timestamp:" + timestampString + " is :" + amountOfHours + " ago"
            )
        }

        return null
    }


    fun getHourDifferenceFromNow(timestamp: Long?): Long? {
        return getHoursDifferenceBetweenTwoTimestamps(timestamp, getCurrentTimestamp())
    }


    private fun getHoursDifferenceBetweenTwoTimestamps(
        timestamp: Long?,
        secondTimestamp: Long?
    ): Long? {
        try {
            if (timestamp == null || secondTimestamp == null) {
                Log.v(
                    "TimeHelper",
                    "" +
                            "not trying to get hour difference between timestamp:" + timestamp + " and timestamp:" + secondTimestamp + " because one of them seems to be null"
                )
                return null
            }

            val dateTimeBefore = DateTime(timestamp)
            val dateTimeNow = DateTime(secondTimestamp)
            // Duration is the second instant minus the first, so instants 7,200,000 ms apart give
            // 2 and 5,399,999 ms apart give 1.
            return Duration(dateTimeBefore, dateTimeNow).standardHours
        } catch (e: Exception) {
            Log.v(
                "TimeHelper",
                "failed to get hour difference between timestamp:" + timestamp + " and timestamp:" + secondTimestamp
            )
        }
        return null
    }


    private fun getCurrentTimestamp(): Long {
        return System.currentTimeMillis()
    }
}
