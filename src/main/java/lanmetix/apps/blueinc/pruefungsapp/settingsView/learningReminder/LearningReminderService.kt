/*
 * Connects reminder scheduling to AlarmHelper and tags both setting and cancelling with one shared
 * action string.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder

import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.helper.AlarmHelper

import org.joda.time.LocalDateTime

object LearningReminderService {

    /**
     * Passed as the key by both methods, so set and cancel refer to the same action only while
     * this value stays unchanged.
     */
    var learning_reminder_notification_action = "learning_reminder_notification_type"

    fun setLearningReminderAlarm(notificationTitle: String, notificationMessage: String, nextLearningReminder: LocalDateTime, context: Context) {
        AlarmHelper.setAlarm(
                notificationTitle,
                notificationMessage,
                learning_reminder_notification_action,
                nextLearningReminder.toDateTime().millis,
                context
        )
    }

    fun unsetLearningReminderAlarm(context: Context) {
        AlarmHelper.cancelAlarm(learning_reminder_notification_action, context)
    }

}
