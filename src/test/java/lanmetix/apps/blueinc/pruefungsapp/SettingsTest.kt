/*
 * Drives the settings page of a freshly set-up MainActivity under Robolectric in one ordered test.
 * It checks the defaults written to the default SharedPreferences and that the reminder time shown
 * is the one UserSettingsManager reads. It then checks that changing the daily goal clears a
 * recorded reached goal, that the licence entry and the exam time limit lead to working screens,
 * and that the dark mode switch sets the global night mode. All steps share one activity, so their
 * order matters.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.settingsView.config.DefaultUserSettings
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The settings page of a started MainActivity. */
internal fun settingsOf(activity: MainActivity): PreferenceFragmentCompat =
    activity.supportFragmentManager.fragments.first { it is PreferenceFragmentCompat } as PreferenceFragmentCompat

/**
 * Resolves keyId to the key string before the lookup; the !! makes a key that is not on the page
 * fail here with a NullPointerException.
 */
internal fun <T : Preference> PreferenceFragmentCompat.pref(keyId: Int): T = findPreference<T>(getString(keyId))!!

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun reset() = AppState.reset()

    @Test
    fun settingsStoreTheDefaultsAndReachGoalLicencesExamAndDarkMode() {
        // setup() takes the activity through create, start and resume, so the settings fragment is
        // attached before settingsOf searches for it; first() throws if none is found.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = settingsOf(activity)
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Reads the raw stored value, so a key that was never written gives null and fails its
        // assertion. The type counts too: the two numeric settings are stored as text, hence the
        // toString() below.
        fun stored(keyId: Int) = prefs.all[activity.getString(keyId)]
        assertEquals(DefaultUserSettings.HIDE_EASY_QUESTIONS_IN_LEARN_MODE_ENABLED_DEFAULT_SETTING, stored(R.string.preference_key_hide_easy_questions_in_learn_mode))
        assertEquals(DefaultUserSettings.USE_ALTERNATIVE_ANSWERS_DEFAULT_SETTING, stored(R.string.preference_key_use_alternative_answers))
        assertEquals(DefaultUserSettings.USE_DARK_MODE_DEFAULT_SETTING, stored(R.string.preference_key_dark_mode))
        assertEquals(DefaultUserSettings.IS_EXAM_TIME_RESTRICTED_DEFAULT_SETTING, stored(R.string.preference_key_exam_time_is_restricted))
        assertEquals(DefaultUserSettings.LEARNING_REMINDER_ENABLED_DEFAULT_SETTING, stored(R.string.preference_key_learning_reminder_enabled))
        assertEquals(DefaultUserSettings.EXAM_TIME_RESTRICTION_IN_SECONDS_DEFAULT_SETTING.toString(), stored(R.string.preference_key_exam_time_restriction_in_seconds))
        assertEquals(DefaultUserSettings.LEARNING_REMINDER_QUESTIONS_PER_DAY_DEFAULT_SETTING.toString(), stored(R.string.preference_key_learning_reminder_questions_per_day))
        // the reminder time shown is the one the alarm uses
        assertEquals("18:00 Uhr", settings.pref<Preference>(R.string.preference_key_learning_reminder_time).summary)
        assertEquals(LocalTime(18, 0), UserSettingsManager.getLearningReminderTime(activity))

        UserStatisticsManager.storeThatDailyLearningGoalWasReachedToday(activity)
        val perDay = settings.pref<EditTextPreference>(R.string.preference_key_learning_reminder_questions_per_day)
        // callChangeListener runs the page's change listener as a user edit would, and the text is
        // stored only when the listener accepts, as the preference itself does.
        if (perDay.callChangeListener("5")) perDay.text = "5"
        assertNull(UserStatisticsManager.getLastDateWhereDailyLearningGoalReached(activity))

        settings.pref<Preference>(R.string.preference_key_open_source).performClick()
        // nextStartedActivity hands over and removes the intent the click started, so the licence
        // screen is built from exactly that intent.
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Open-Source-Lizenzen", licences.supportActionBar!!.title)

        // time limit on, 3 seconds a question: the exam of the first topic counts down 20 x 3 s
        settings.pref<Preference>(R.string.preference_key_exam_time_is_restricted).performClick()
        // Set through text, which stores the value without calling the change listener.
        settings.pref<EditTextPreference>(R.string.preference_key_exam_time_restriction_in_seconds).text = "3"
        activity.findViewById<ViewGroup>(R.id.mainList).getChildAt(0).findViewById<View>(R.id.exam_button).performClick()
        val exam = Robolectric.buildActivity(QuestionnaireActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Runs the tasks queued on the main thread so the countdown has ticked at least once
        // before the views are read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.counterLinearLayout).visibility)
        // the first tick may already be a millisecond short of the minute
        assertTrue(exam.findViewById<TextView>(R.id.counterTextView).text.toString() in setOf("01:00", "00:59"))

        // last: the switch restyles (recreates) the activity at once
        settings.pref<Preference>(R.string.preference_key_dark_mode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
