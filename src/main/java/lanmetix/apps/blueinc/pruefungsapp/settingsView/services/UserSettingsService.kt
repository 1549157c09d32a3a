/*
 * Reads single user settings from DataManager, each under a key taken from a string resource, so a
 * resource key must match the key the setting was stored under. Every getter passes its
 * fallbackValue straight to DataManager along with the key. Flags come back as Boolean via
 * getStoredBoolean. The time restriction, reminder time and questions-per-day values come back as
 * nullable strings via getStoredString, so any parsing into numbers is left to the caller.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.services

import android.app.Activity
import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager

object UserSettingsService {

    /**
     * The Activity is only used as a Context, for resolving the key and for DataManager.
     */
    fun getStoredAreExamsTimeRestrictedSetting(fallbackValue: Boolean, activity: Activity): Boolean {
        val key = activity.getString(R.string.preference_key_exam_time_is_restricted)
        return DataManager.getStoredBoolean(key, fallbackValue, activity)
    }

    /**
     * Seconds are returned as String?, not as a number.
     */
    fun getExamTimeRestrictionInSecondsSetting(fallbackValue: String?, activity: Activity): String? {
        val key = activity.getString(R.string.preference_key_exam_time_restriction_in_seconds)
        return DataManager.getStoredString(key, fallbackValue, activity)
    }

    fun getStoredUseAlternativeAnswersSetting(fallbackValue: Boolean, activity: Activity): Boolean {
        val key = activity.getString(R.string.preference_key_use_alternative_answers)
        return DataManager.getStoredBoolean(key, fallbackValue, activity)
    }

    fun getStoredHideEasyQuestionsSetting(fallbackValue: Boolean, activity: Activity): Boolean {
        val key = activity.getString(R.string.preference_key_hide_easy_questions_in_learn_mode)
        return DataManager.getStoredBoolean(key, fallbackValue, activity)
    }

    /**
     * Takes a plain Context instead of an Activity, so it can be called where no Activity is at
     * hand.
     */
    fun getStoredLearningReminderEnabledSetting(fallbackValue: Boolean, context: Context): Boolean {
        val key = context.getString(R.string.preference_key_learning_reminder_enabled)
        return DataManager.getStoredBoolean(key, fallbackValue, context)
    }

    fun getStoredLearningReminderTimeSetting(fallbackValue: String?, context: Context): String? {
        val key = context.getString(R.string.preference_key_learning_reminder_time)
        return DataManager.getStoredString(key, fallbackValue, context)
    }

    /**
     * Also a String?, so a count such as questions per day must be parsed by the caller.
     */
    fun getStoredLearningReminderQuestionsPerDaySetting(fallbackValue: String?, context: Context): String? {
        val key = context.getString(R.string.preference_key_learning_reminder_questions_per_day)
        return DataManager.getStoredString(key, fallbackValue, context)
    }

    fun getStoredUseDarkModeSetting(fallbackValue: Boolean, activity: Activity): Boolean {
        val key = activity.getString(R.string.preference_key_dark_mode)
        return DataManager.getStoredBoolean(key, fallbackValue, activity)
    }

}
