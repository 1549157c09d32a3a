package lanmetix.apps.blueinc.pruefungsapp.settingsView.manager

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.LocalTimeHelper
import lanmetix.apps.blueinc.pruefungsapp.settingsView.config.DefaultUserSettings
import lanmetix.apps.blueinc.pruefungsapp.settingsView.services.UserSettingsService

import org.joda.time.LocalTime

object UserSettingsManager {

    /**
     * Each boolean setting here reads as false when nothing is stored.
     */
    @JvmStatic
    fun isExamTimeRestricted(activity: Activity): Boolean {
        return UserSettingsService.getStoredAreExamsTimeRestrictedSetting(false, activity)
    }

    @JvmStatic
    fun useAlternativeAnswers(activity: Activity): Boolean {
        return UserSettingsService.getStoredUseAlternativeAnswersSetting(false, activity)
    }

    @JvmStatic
    fun getExamTimeRestrictionInSeconds(activity: Activity): Int {
        // The limit is stored as a string; a missing or non-numeric value gives 30 seconds.
        return IntegerHelper.getIntFromStringNeverNull(UserSettingsService.getExamTimeRestrictionInSecondsSetting(null, activity), 30)
    }

    @JvmStatic
    fun getMode(activity: Activity): Int {
        // Maps the stored flag onto AppCompatDelegate's night-mode constants; no system-following
        // mode is ever returned.
        return if (UserSettingsService.getStoredUseDarkModeSetting(false, activity)) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    @JvmStatic
    fun isLearningReminderEnabled(context: Context): Boolean {

        return UserSettingsService.getStoredLearningReminderEnabledSetting(false, context)

    }

    fun getLearningReminderTime(context: Context): LocalTime {

        val setting = UserSettingsService.getStoredLearningReminderTimeSetting(null, context)
        val defaultLocalTime: LocalTime = DefaultUserSettings.LEARNING_REMINDER_TIME_DEFAULT_SETTING

        return LocalTimeHelper.getLocalTimeFromString(setting, defaultLocalTime)
    }

    fun getLearningReminderQuestionsPerDay(context: Context): Int {
        val amount = UserSettingsService.getStoredLearningReminderQuestionsPerDaySetting(null, context)

        // Ten questions apply when nothing usable is stored. A value of 0 or below means no goal,
        // which switches the reminder to its generic text.
        val defaultAmountQuestions = 10
        return IntegerHelper.getIntFromStringNeverNull(amount, defaultAmountQuestions)
    }

    fun isHideEasyQuestionsEnabledInLearnMode(activity: Activity): Boolean {
        return UserSettingsService.getStoredShowEasyQuestionsSetting(false, activity)
    }
}
