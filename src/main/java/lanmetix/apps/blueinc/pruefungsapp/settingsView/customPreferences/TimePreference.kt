/*
 * Stores a time of day as an "HH:mm" string in SharedPreferences. It shows that string with "Uhr"
 * appended as the summary. When the preference is attached, it reads the stored string to set the
 * summary. On click, it parses hours and minutes from that string, opens a 24-hour
 * TimePickerDialog preset to them, and on confirm persists the new string and refreshes the
 * summary. If nothing is stored, both paths fall back to defaultTimeString, so they show the same
 * time.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.customPreferences

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import lanmetix.apps.blueinc.pruefungsapp.helper.TimeHelper
import lanmetix.apps.blueinc.pruefungsapp.settingsView.config.DefaultUserSettings

/**
 * A custom Preference implementation which implements a time picker and saves the time information as String
 * into the SharedPreferences.
 */
class TimePreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private val defaultSelectedHours = DefaultUserSettings.LEARNING_REMINDER_TIME_DEFAULT_SETTING.hourOfDay
    private val defaultSelectedMinutes = DefaultUserSettings.LEARNING_REMINDER_TIME_DEFAULT_SETTING.minuteOfHour
    /**
     * Must stay below the two fields it reads, because Kotlin runs initializers in order. Moved
     * above them, it would see 0 and 0 and give "00:00" instead of "18:00".
     */
    private val defaultTimeString = generateTimeString(defaultSelectedHours, defaultSelectedMinutes)

    override fun onClick() {
        super.onClick()

        val timeString = getPersistedString(defaultTimeString)

        // Each part falls back on its own, so a string where only the minutes fail to parse keeps
        // the stored hour with the default minute.
        val selectedHour = TimeHelper.getHoursFromTimeString(timeString) ?: defaultSelectedHours
        val selectedMinute = TimeHelper.getMinutesFromTimeString(timeString) ?: defaultSelectedMinutes

        val preference = this

        // The lambda's selectedHour and selectedMinute shadow the outer ones: the outer values
        // preset the picker, and the lambda receives the user's choice. The final true selects
        // 24-hour mode.
        val timePicker =
            TimePickerDialog(context, { _, selectedHour, selectedMinute ->
                val newTimeString = generateTimeString(selectedHour, selectedMinute)

                preference.persistString(newTimeString)
                // The summary is not derived from the stored value, so it has to be set by hand
                // after persisting.
                preference.updateSummary(newTimeString)
            }, selectedHour, selectedMinute, true)

        timePicker.setTitle("Zeit auswählen")
        timePicker.show()
    }

    override fun onAttached() {
        super.onAttached()

        val timeString = getPersistedString(defaultTimeString)

        summary = getDisplayedSummary(timeString)
    }

    private fun updateSummary(timeString: String) {
        summary = getDisplayedSummary(timeString)
    }
    
    private fun getDisplayedSummary(timeString: String) : String {
        return "$timeString Uhr"
    }

    private fun generateTimeString(selectedHour: Int, selectedMinute: Int) : String {
        // "%02d" pads single digits, so 9 and 5 become "09:05".
        val selectedHourEnsuredAsTwoDigits = "%02d".format(selectedHour)
        val selectedMinuteEnsuredAsTwoDigits = "%02d".format(selectedMinute)

        return "$selectedHourEnsuredAsTwoDigits:$selectedMinuteEnsuredAsTwoDigits"
    }
}
