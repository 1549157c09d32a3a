/*
 * Schedules and cancels exact wake-up alarms that broadcast to LearningReminderAlarmReceiver with
 * a title and message as extras. Each alarm is identified by its action string. Both setAlarm and
 * cancelAlarm build a broadcast PendingIntent for the same receiver with request code 0.
 * PendingIntent matching ignores extras, so cancelAlarm with the same action finds the alarm that
 * setAlarm scheduled. Setting an alarm again with an action already in use replaces the earlier
 * alarm instead of adding a second one.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder.LearningReminderAlarmReceiver

object AlarmHelper {
    fun setAlarm(title: String, message: String, action: String, triggerAtMillis: Long, context: Context){
        val pendingIntent = createPendingIntent(context, title, message, action)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        setAlarm(alarmManager, triggerAtMillis, pendingIntent)
    }

    fun cancelAlarm(
        action: String,
        context: Context
    ) {
        val alarmIntent = Intent(context, LearningReminderAlarmReceiver::class.java)
        alarmIntent.action = action
        var pendingFlags: Int = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE
        }
        val pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, pendingFlags)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    private fun createPendingIntent(
        context: Context,
        title: String,
        message: String,
        action: String
    ): PendingIntent {
        val alarmIntent = Intent(context, LearningReminderAlarmReceiver::class.java)
        alarmIntent.putExtra("title", title)
        alarmIntent.putExtra("message", message)
        alarmIntent.action = action
        var pendingFlags: Int = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT puts the new title and message into an existing PendingIntent
            // for the same action, so a rescheduled alarm delivers the latest text.
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getBroadcast(context, 0, alarmIntent, pendingFlags)
    }

    private fun setAlarm(
        alarmManager: AlarmManager,
        triggerAtMillis: Long,
        pendingIntent: PendingIntent
    ) {
        // triggerAtMillis is wall-clock time, as RTC_WAKEUP expects, and the alarm wakes the
        // device. Before KitKat, set already fires exactly. From KitKat up to M, setExact is
        // needed. From M on, setExactAndAllowWhileIdle also fires while the device is idle in
        // Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMillis,
                pendingIntent
            )
        }
    }
}
