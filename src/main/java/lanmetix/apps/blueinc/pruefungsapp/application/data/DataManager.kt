package lanmetix.apps.blueinc.pruefungsapp.application.data

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import lanmetix.apps.blueinc.pruefungsapp.helper.SharedPreferencesHelper

/**
 * Class for storing and receiving app relevant settings
 */
object DataManager {

    /**
     * Assigned again in every public method before use, so it always comes from the context of the
     * latest call.
     */
    private var sharedPreference : SharedPreferences? = null

    /**
     * Loads the default shared preferences for accessing stored preferences on device
     * @param myContext Context of the calling activity
     */
    private fun initializeDataManagerIfNeeded(myContext: Context) {
        // Init SharedPreference
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(myContext)
    }

    /**
     * Registers a preference listener. Listens for preference changes
     * @param listener SharedPreferenceChangeListener
     * @param activity Activity instance
     */
    fun registerSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener, activity: Activity) {
        // The init step reassigns the preferences on every call, not only the first.
        initializeDataManagerIfNeeded(activity)

        // Android holds preference listeners only weakly, so the caller must keep its own
        // reference or callbacks may stop.
        sharedPreference?.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Unregisters a preference listener
     * @param listener SharedPreferenceChangeListener
     * @param activity Activity instance
     */
    fun unregisterSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener, activity: Activity) {
        initializeDataManagerIfNeeded(activity)

        // Pass the same listener instance that was registered; any other instance removes nothing.
        sharedPreference?.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Store a string preference for current app in shared preferences
     * @param key Key to store preferences with
     * @param string String to store
     * @param context Context to get stored preferences
     */
    fun storeString(key: String?, string: String?, context: Context) : Boolean {
        initializeDataManagerIfNeeded(context)

        // A null key or value is passed through as is; SharedPreferencesHelper decides how to
        // handle it.
        return SharedPreferencesHelper.storeString(sharedPreference, key, string)
    }

    /**
     * Gets a stored string preference for current app from shared preferences
     * @param key Key to get stored preferences for
     * @param fallbackValue Fallback value that will be used if the setting can't be found
     * @param context Context to get stored preferences
     * @return Stored or default Value
     */
    fun getStoredString(key: String?, fallbackValue: String?, context: Context) : String? {
        initializeDataManagerIfNeeded(context)

        return SharedPreferencesHelper.getStoredString(sharedPreference, key, fallbackValue)
    }

    /**
     * Store a integer preference for current app in shared preferences
     * @param key Key to store preferences with
     * @param integer Integer to store
     * @param activity Context to get stored preferences
     * @returns Boolean whether the operation was successful or not
     */
    fun storeInt(key: String?, integer: Int?, activity: Activity): Boolean {
        // A null value is rejected before the preferences are touched, so nothing is stored and
        // false is returned.
        if (integer == null) {
            return false
        }

        // An Activity is required here, while the getters accept any Context.
        initializeDataManagerIfNeeded(activity)

        return SharedPreferencesHelper.storeInt(sharedPreference, key, integer)
    }

    /**
     * Gets a stored integer preference for current app from shared preferences
     * @param key Key to get stored preferences for
     * @param fallbackValue Number to return if integer cant be found
     * @param context Context to get stored preferences
     */
    fun getStoredInt(key: String?, fallbackValue: Int, context: Context) : Int {
        initializeDataManagerIfNeeded(context)

        return SharedPreferencesHelper.getStoredInt(sharedPreference, key, fallbackValue)
    }

    /**
     * Gets a stored boolean preference for current app from shared preferences
     * @param key Key to get stored preferences for
     * @param fallbackValue Value to return if boolean cant be found
     * @param context Context to get stored preferences
     */
    fun getStoredBoolean(key: String?, fallbackValue: Boolean, context: Context) : Boolean {
        initializeDataManagerIfNeeded(context)

        return SharedPreferencesHelper.getStoredBoolean(sharedPreference, key, fallbackValue)
    }

}
