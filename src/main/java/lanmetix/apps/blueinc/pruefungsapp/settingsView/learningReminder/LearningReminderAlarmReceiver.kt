/*
 * Reacts to one broadcast action only. The notification step decides for itself whether a reminder
 * is needed. The alarm step runs after it in every case and re-arms only while the reminder
 * setting is on.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.LearningReminderNotificationManager

/**
 * Receives the learning reminder alarm set by AlarmHelper, shows and stores the reminder and arms
 * the next day's alarm.
 */
class LearningReminderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != LearningReminderService.learning_reminder_notification_action) {
            return
        }

        LearningReminderNotificationManager.showAndStoreDailyLearningReminderNotificationIfNeeded(context)
        LearningReminderManager.setLearningReminderAlarmIfLearningReminderIsEnabled(context)
    }

}
