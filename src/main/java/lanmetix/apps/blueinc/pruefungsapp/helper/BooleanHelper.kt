/*
 * Converts between Boolean values and their string forms, and returns a caller-supplied fallback
 * when a string is null or not recognized.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.util.Log

object BooleanHelper {

    /**
     * Only the exact strings "1", "true", "0" and "false" are recognized. Matching is
     * case-sensitive, so "True" or "yes" return fallbackValue.
     */
    fun getBooleanFromString(string: String?, fallbackValue: Boolean?): Boolean? {
        if(string == null){
            return fallbackValue
        } else if(string == "1" || string == "true"){
            return true
        } else if(string == "0" || string == "false"){
            return false
        }
        return fallbackValue
    }

    /**
     * Returns true only for a string that parses to true; anything else returns fallbackValue, so
     * isTrue("0", true) is still true. isFalse mirrors this for false.
     */
    fun isTrue(string: String?, fallbackValue: Boolean): Boolean {
        val booleanValue: Boolean? = getBooleanFromString(string, null)
        if(booleanValue != null && booleanValue  == true) {
            Log.v("tutorialIsDone", "true:true")
            return true
        }

        Log.v("tutorialIsDone", "fallbackValue:"+fallbackValue)
        return fallbackValue
    }

    fun isFalse(string: String?, fallbackValue: Boolean): Boolean {
        val booleanValue : Boolean? = getBooleanFromString(string, null)
        if(booleanValue != null && booleanValue  == false) {
            return false
        }
        return fallbackValue
    }

    fun getBooleanAsString(booleanValue: Boolean?): String? {
        if(booleanValue == null){
            return null
        }
        if(booleanValue == true){
            return "true"
        }
        return "false"
    }
}
