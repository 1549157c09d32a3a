/*
 * Settings screen that loads the general preferences from XML and wires three behaviours. Changing
 * the questions-per-day value clears the stored flag that today's learning goal was reached.
 * Clicking the reminder switch on Android 13 or later without notification permission turns the
 * switch back off and asks for the permission. The open-source entry opens the licenses screen.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification.NotificationPermissionHelper
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification.NotificationPermissionRequestHelper
import lanmetix.apps.blueinc.pruefungsapp.settingsView.services.UserPreferenceHelper
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager

/**
 * This fragment shows general preferences only.
 */
class GeneralPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // The findPreference lookups below only succeed for keys defined in pref_general.
        addPreferencesFromResource(R.xml.pref_general)
        setHasOptionsMenu(true)

        //set Theme for preference view
        preferenceScreen.context.setTheme(R.style.AppTheme_PreferenceScreenStyle)

        // findPreference gives null when the key is absent, and the result is passed to the helper
        // unchecked.
        val numberOfQuestionsPerDayPreference =
            findPreference<Preference>(getString(R.string.preference_key_learning_reminder_questions_per_day))

        val onUpdateAction = {
            // When this preference changes, reset the information that the daily learning goal was reached today.
            UserStatisticsManager.deleteThatDailyLearningGoalWasReachedToday(requireContext())
        }
        UserPreferenceHelper.addPreferenceChangeActionToPreference(numberOfQuestionsPerDayPreference, onUpdateAction)

        val learningReminderEnabledPreference = findPreference<SwitchPreference>(getString(R.string.preference_key_learning_reminder_enabled))
        // Because of the safe call, a missing switch means no listener is attached.
        learningReminderEnabledPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {

            override fun onPreferenceClick(preference: Preference): Boolean {

                // By the time this listener runs, the switch has already toggled and saved its new
                // state, so the next line undoes that. Below API 33 there is no runtime
                // notification permission, so the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && !NotificationPermissionHelper.isNotificationPermissionGranted(requireActivity())
                ) {
                    //no granted permission, so reset the switch
                    learningReminderEnabledPreference.isChecked = false
                    //request the permission
                    NotificationPermissionRequestHelper.requestNotificationPermissionPerDialogOrManually(requireActivity())
                }
                //return true to signal that we handled the click
                return true
            }

        })

        //add the click listener to the open source preference
        findPreference<Preference>(getString(R.string.preference_key_open_source))?.setOnPreferenceClickListener { preference ->
            this.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
            // startActivity only queues the launch, so this title is set before the licenses
            // screen is created.
            OssLicensesMenuActivity.setActivityTitle(getString(R.string.open_source_licences))
            // True marks the click as handled.
            true
        }
    }
}
