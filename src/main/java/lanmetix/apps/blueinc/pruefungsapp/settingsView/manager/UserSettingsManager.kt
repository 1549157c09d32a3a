/*
 * Reads user preferences from UserSettingsService and falls back to DefaultUserSettings values.
 * Boolean settings pass their default straight into the service lookup. Numbers and times are
 * stored as strings, fetched with a null default, and then parsed by IntegerHelper or
 * LocalTimeHelper, which receive the default separately. getMode turns the dark-mode flag into an
 * AppCompatDelegate night-mode constant. Members marked @JvmStatic can be called from Java without
 * going through INSTANCE.
 */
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

    @JvmStatic
    fun isExamTimeRestricted(activity: Activity): Boolean {
        return UserSettingsService.getStoredAreExamsTimeRestrictedSetting(DefaultUserSettings.IS_EXAM_TIME_RESTRICTED_DEFAULT_SETTING, activity)
    }

    @JvmStatic
    fun useAlternativeAnswers(activity: Activity): Boolean {
        return UserSettingsService.getStoredUseAlternativeAnswersSetting(DefaultUserSettings.USE_ALTERNATIVE_ANSWERS_DEFAULT_SETTING, activity)
    }

    @JvmStatic
    fun getExamTimeRestrictionInSeconds(activity: Activity): Int {
        // The setting is read with a null default, so the parsing helper alone decides when the
        // configured default seconds apply.
        return IntegerHelper.getIntFromStringNeverNull(UserSettingsService.getExamTimeRestrictionInSecondsSetting(null, activity), DefaultUserSettings.EXAM_TIME_RESTRICTION_IN_SECONDS_DEFAULT_SETTING)
    }

    @JvmStatic
    fun getMode(activity: Activity): Int {
        // Only MODE_NIGHT_YES or MODE_NIGHT_NO can come back, never a follow-system mode.
        return if (UserSettingsService.getStoredUseDarkModeSetting(DefaultUserSettings.USE_DARK_MODE_DEFAULT_SETTING, activity)) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    @JvmStatic
    fun isLearningReminderEnabled(context: Context): Boolean {

        return UserSettingsService.getStoredLearningReminderEnabledSetting(DefaultUserSettings.LEARNING_REMINDER_ENABLED_DEFAULT_SETTING, context)

    }

    fun getLearningReminderTime(context: Context): LocalTime {

        val setting = UserSettingsService.getStoredLearningReminderTimeSetting(null, context)
        val defaultLocalTime: LocalTime = DefaultUserSettings.LEARNING_REMINDER_TIME_DEFAULT_SETTING

        return LocalTimeHelper.getLocalTimeFromString(setting, defaultLocalTime)
    }

    /**
     * LearningReminderNotificationManager treats a result of zero or less as having no goal and
     * shows its generic reminder.
     */
    fun getLearningReminderQuestionsPerDay(context: Context): Int {
        val amount = UserSettingsService.getStoredLearningReminderQuestionsPerDaySetting(null, context)

        val defaultAmountQuestions = DefaultUserSettings.LEARNING_REMINDER_QUESTIONS_PER_DAY_DEFAULT_SETTING
        return IntegerHelper.getIntFromStringNeverNull(amount, defaultAmountQuestions)
    }

    fun isHideEasyQuestionsEnabledInLearnMode(activity: Activity): Boolean {
        return UserSettingsService.getStoredHideEasyQuestionsSetting(DefaultUserSettings.HIDE_EASY_QUESTIONS_IN_LEARN_MODE_ENABLED_DEFAULT_SETTING, activity)
    }
}
