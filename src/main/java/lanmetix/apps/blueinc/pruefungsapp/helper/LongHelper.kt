/*
 * Parses a string to Long, returning null and logging at verbose level when toLong throws, as for
 * text, blanks or values beyond Long's range.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log

object LongHelper {

    fun getLong(stringFromWhichWeWantToGetTheLongValue: String): Long? {
        return try {
            stringFromWhichWeWantToGetTheLongValue.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v("LongHelper", "failed to get long value from string:"+stringFromWhichWeWantToGetTheLongValue)
            null
        }
    }

}
