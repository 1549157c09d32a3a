/*
 * Robolectric tests of the daily learning reminder. The alarm follows the switch and time
 * settings, and firing it posts a notification and stores a message. Reaching the daily goal
 * stores a message once a day. Joda's clock is fixed at times the tests choose and set back to the
 * system clock after each test, so the alarm times are exact.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions.MessageActions
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageService
import lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder.LearningReminderAlarmReceiver
import lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder.LearningReminderService
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LearningReminderTest {

    @Before
    fun reset() = AppState.reset()

    @After
    fun realClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Local time of the given day, hour and minute in one fixed month, turned into epoch millis in
     * the default zone.
     */
    private fun millis(day: Int, hour: Int, minute: Int) = LocalDateTime(2030, 3, day, hour, minute).toDateTime().millis

    @Test
    fun reminderAlarmFollowsSwitchAndTimeAndFiresTheStoredReminder() {
        // Noon on day 10.
        DateTimeUtils.setCurrentMillisFixed(millis(10, 12, 0))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Posting notifications needs this permission granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val settings = settingsOf(activity)
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Trigger times of all scheduled alarms.
        fun triggers() = alarms.scheduledAlarms.map { it.triggerAtTime }

        val enabled = settings.pref<SwitchPreference>(R.string.preference_key_learning_reminder_enabled)
        enabled.performClick()
        assertTrue(enabled.isChecked)
        // 18:00 is still ahead today
        assertEquals(listOf(millis(10, 18, 0)), triggers())

        val time = settings.pref<Preference>(R.string.preference_key_learning_reminder_time)
        time.performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(shadowOf(picker).is24HourView)
        // The picker opens at the stored time, 18:00, in 24-hour format.
        assertEquals(18, shadowOf(picker).hourOfDay)
        picker.updateTime(7, 5)
        // Confirming through the dialog's click handler saves the new time.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        assertEquals("07:05 Uhr", time.summary)
        // 07:05 has passed today: tomorrow, and the 18:00 alarm is replaced
        assertEquals(listOf(millis(11, 7, 5)), triggers())

        // One second after the alarm time.
        DateTimeUtils.setCurrentMillisFixed(millis(11, 7, 5) + 1000)
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        // Runs the broadcast that the fired alarm delivers.
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Lernerinnerung", notification.extras.getString(Notification.EXTRA_TITLE))
        val message = MessageService.getMessages(activity, ArrayList()).single()
        assertEquals("Lernerinnerung", message.title)
        // The default goal of 10, with no answers yet today.
        assertEquals("Zeit für dein tägliches Lernziel. Du hast heute bereits 0 von 10 Fragen gelernt.", message.text)
        assertEquals(MessageActions.LEARN_ACTION.id, message.action)
        // Firing re-arms the alarm for the same time on the next day.
        assertEquals(listOf(millis(12, 7, 5)), triggers())

        enabled.performClick()
        // Turning the switch off cancels the alarm.
        assertEquals(listOf<Long>(), triggers())
    }

    @Test
    fun reminderTextsAndTheGoalReachedMessageOnceADay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // commit writes at once, so the next call sees the new goal.
        fun goal(questions: String) = prefs.edit().putString(activity.getString(R.string.preference_key_learning_reminder_questions_per_day), questions).commit()
        // Calls the receiver directly with its action, without going through an alarm.
        fun remind() = LearningReminderAlarmReceiver().onReceive(activity, Intent(LearningReminderService.learning_reminder_notification_action))
        fun texts() = MessageService.getMessages(activity, ArrayList()).map { it.title + ": " + it.text }

        // Both 0 and -2 count as no goal.
        goal("0")
        remind()
        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(activity, 1)
        goal("-2")
        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(activity, 1)
        // no goal: the plain reminder, and answering reaches nothing
        assertEquals(listOf("Lernerinnerung: Zeit für deine tägliche Lerneinheit."), texts())

        goal("3")
        // The third answer today reaches the goal of 3 and stores the goal message.
        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(activity, 1)
        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(activity, 1)
        // With the goal reached, this reminder adds no message; the expected list puts the later
        // goal message first.
        remind()
        assertEquals(listOf("Tägliches Lernziel erreicht: Du hast dein tägliches Lernziel von 3 beantworteten Fragen geschafft.",
            "Lernerinnerung: Zeit für deine tägliche Lerneinheit."), texts())
        // once a day: more answers and the reminder (goal reached) add nothing
        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(activity, 1)
        remind()
        assertEquals(2, texts().size)
    }
}
