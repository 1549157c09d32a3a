/*
 * Wraps SharedPreferences reads and writes so that any exception is printed and turned into false
 * or the fallback value instead of propagating.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.content.SharedPreferences

object SharedPreferencesHelper {

    fun storeString(sharedPreference: SharedPreferences?, key: String?, string: String?): Boolean {
        return try {
            val editor = sharedPreference?.edit()
            editor?.putString(key, string)
            // apply() writes asynchronously, so true means the edit was queued; with a null
            // sharedPreference nothing is written and true is still returned.
            editor?.apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getStoredString(
        sharedPreferences: SharedPreferences?,
        key: String?,
        fallbackValue: String?
    ): String? {
        return try {
            // With null sharedPreferences this yields null rather than fallbackValue, unlike
            // getStoredInt and getStoredBoolean.
            sharedPreferences?.getString(key, fallbackValue)
        } catch (e: Exception) {
            e.printStackTrace()
            fallbackValue
        }
    }

    fun storeInt(sharedPreferences: SharedPreferences?, key: String?, value: Int): Boolean {
        return try {
            val editor = sharedPreferences?.edit()
            editor?.putInt(key, value)
            editor?.apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getStoredInt(sharedPreferences: SharedPreferences?, key: String?, fallbackValue: Int): Int {
        return try {
            // A key holding a non-int value makes getInt throw ClassCastException, which ends in
            // fallbackValue.
            val value = sharedPreferences?.getInt(key, fallbackValue)
            // Null preferences give null here, which is replaced by fallbackValue.
            value ?: fallbackValue
        } catch (e: Exception) {
            e.printStackTrace()
            fallbackValue
        }
    }

    fun getStoredBoolean(
        sharedPreference: SharedPreferences?,
        key: String?,
        fallbackValue: Boolean
    ): Boolean {
        return try {
            val value = sharedPreference?.getBoolean(key, fallbackValue)
            value ?: fallbackValue
        } catch (e: Exception) {
            e.printStackTrace()
            fallbackValue
        }
    }

}
