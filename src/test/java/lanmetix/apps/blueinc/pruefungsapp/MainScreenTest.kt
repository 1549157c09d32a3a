/*
 * Drives MainActivity on a simulated phone screen. It checks the tab bar, the toolbar title, the
 * back-key confirmation, the intent action that opens the messages page, and the dark-mode
 * setting. The first test reads real text layout at a 360 by 640 dp size, selects each tab in
 * turn, and presses back twice: once cancelling the dialog and once confirming it. The second test
 * stores the dark-mode preference before start, then changes it while the activity runs, and
 * checks the global night mode both times.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun reset() = AppState.reset()

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tabsShowIconsTheTitleFollowsThePageAndBackAsksBeforeLeaving() {
        // granted, so the notification disclosure (job 11) does not open at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val toolbar = activity.findViewById<Toolbar>(R.id.my_toolbar)

        val icons = listOf(R.drawable.home_button_selector, R.drawable.message_button_selector, R.drawable.settings_button_selector)
        // createdFromResId names the drawable resource each tab icon came from, and the order must
        // match tabs 0, 1 and 2.
        assertEquals(icons, (0 until tabs.tabCount).map { shadowOf(tabs.getTabAt(it)!!.icon).createdFromResId })
        // the labels read in full, on one line each, on a 360-dp-wide phone
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view.let { tab -> (0 until tab.childCount).map(tab::getChildAt).filterIsInstance<TextView>().single() } }
        // The label is read through its transformation method, if it has one, because a tab can
        // render its text in another form than the stored text.
        val shown = labels.map { (it.transformationMethod?.getTransformation(it.text, it) ?: it.text).toString() }
        assertEquals(listOf("Lehrgänge", "Nachrichten", "Einstellungen"), shown)
        assertEquals(listOf(1, 1, 1), labels.map { it.lineCount })
        assertEquals(listOf(0, 0, 0), labels.map { it.layout.getEllipsisCount(0) })
        // The pages are visited in the order 1, 2, 0, so every step really changes the page, and
        // the title must follow each change, including the way back to the first page.
        for ((page, title) in listOf(1 to "Nachrichten", 2 to "Einstellungen", 0 to "Lehrgänge")) {
            tabs.getTabAt(page)!!.select()
            // Runs the work the tab selection posted, before the pager position and the title are
            // read.
            ShadowLooper.idleMainLooper()
            assertEquals(page, activity.viewPager!!.currentItem)
            assertEquals(title, toolbar.title)
        }

        // The cancel button comes first, so the same activity must stay open and can be asked
        // again, then leave on the positive button.
        for ((button, leaves) in listOf(AlertDialog.BUTTON_NEGATIVE to false, AlertDialog.BUTTON_POSITIVE to true)) {
            // A full back press is sent as a key down followed by a key up.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Wirklich verlassen?", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
            // Showing the dialog alone must not finish the activity; only the button decides.
            assertFalse(activity.isFinishing)
            dialog.getButton(button).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(leaves, activity.isFinishing)
        }
    }

    @Test
    fun aNotificationOpensTheMessagesPageAndDarkModeFollowsTheSetting() {
        val app = RuntimeEnvironment.getApplication()
        val darkModeKey = app.getString(R.string.preference_key_dark_mode)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // commit() writes synchronously, so the value is stored before the activity reads it at
        // start.
        prefs.edit().putBoolean(darkModeKey, true).commit()
        // The activity is started with this action, the way a notification's intent would start
        // it, and must land on the messages page.
        val intent = Intent(app, MainActivity::class.java).setAction("OPEN_MESSAGES_FRAGMENT_ACTION")

        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals(1, activity.viewPager!!.currentItem)
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        assertEquals("Nachrichten", activity.findViewById<Toolbar>(R.id.my_toolbar).title)
        // Night mode is checked twice: as the global AppCompat default and in the activity's own
        // configuration.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)

        // switched off on the settings page while the app runs
        prefs.edit().putBoolean(darkModeKey, false).commit()
        // Running the looper lets the preference change reach the running app before the mode is
        // read again.
        ShadowLooper.idleMainLooper()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
