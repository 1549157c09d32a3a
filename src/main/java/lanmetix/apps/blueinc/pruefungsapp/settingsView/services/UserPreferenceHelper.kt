/*
 * Attaches change listeners to androidx preferences: one path keeps a preference's summary equal
 * to its value and runs an action, the other only runs an action. Both listeners return true, so
 * the change is accepted. Both assign the single onPreferenceChangeListener slot, so whichever
 * method runs last for a preference replaces the other's listener.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.services

import androidx.preference.Preference

import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager

object UserPreferenceHelper {

    fun bindPreferenceSummaryToValue(preference: Preference?, fallbackValue: String?) {
        // Passes an empty lambda, so only the summary is kept in sync.
        this.bindPreferenceSummaryToValue(preference, {}, fallbackValue)
    }

    fun bindPreferenceSummaryToValue(preference: Preference?,
                                     preferenceChangeAction: () -> Any, fallbackValue: String?) {
        // A null preference is ignored and nothing is bound.
        if (preference == null) {
            return
        }

        val summaryBinderPreferenceListener = Preference.OnPreferenceChangeListener { preference, value ->
            // Update the summary to reflect the new value
            preference.summary = value.toString()

            // Run preference change action
            preferenceChangeAction()

            true
        }

        preference.onPreferenceChangeListener = summaryBinderPreferenceListener

        // Show the currently stored value as summary
        preference.summary = DataManager.getStoredString(preference.key, fallbackValue, preference.context)
    }

    fun addPreferenceChangeActionToPreference(preference: Preference?,
                                              preferenceChangeAction: () -> Any) {
        if (preference == null) {
            return
        }

        preference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            preferenceChangeAction()

            true
        }
    }

}
