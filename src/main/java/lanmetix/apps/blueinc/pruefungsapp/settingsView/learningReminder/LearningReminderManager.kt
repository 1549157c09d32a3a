/*
 * Schedules or cancels the daily learning-reminder alarm: the enabled flag and reminder time come
 * from UserSettingsManager, the next date-time is computed from that time, and
 * LearningReminderService passes it to the alarm helper with a fixed German title and message.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder

import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.helper.LocalDateTimeHelper
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager

import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

object LearningReminderManager {

    /**
     * Safe to call unconditionally: when the setting is off it returns without scheduling or
     * cancelling anything, so turning reminders off must go through disableLearningReminderAlarm.
     */
    fun setLearningReminderAlarmIfLearningReminderIsEnabled(context: Context) {

        if (!UserSettingsManager.isLearningReminderEnabled(context)) {
            return
        }

        setNewLearningReminderAlarm(context)
    }

    /**
     * Schedules whatever the enabled setting says, and resolves the date-time on each call, so a
     * later call picks up a changed time setting.
     */
    fun setNewLearningReminderAlarm(context: Context) {

        val nextLearningReminderDateTime = getNextLearningReminderDateTime(context)
        val notificationTitle = "Lernerinnerung"
        val notificationMessage = "Zeit für deine tägliche Aufgabe"

        LearningReminderService.setLearningReminderAlarm(
            notificationTitle,
            notificationMessage,
            nextLearningReminderDateTime,
            context
        )

    }

    fun disableLearningReminderAlarm(context: Context) {
        LearningReminderService.unsetLearningReminderAlarm(context)
    }

    private fun getNextLearningReminderDateTime(context: Context): LocalDateTime {

        val learningReminderTime: LocalTime = UserSettingsManager.getLearningReminderTime(context)
        return LocalDateTimeHelper.getNextDateWithThisTime(learningReminderTime)

    }

}
