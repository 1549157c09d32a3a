/*
 * Checks the notification permission flow of MainActivity. A disclosure dialog appears at start
 * when the permission is missing, and the test follows what each of its buttons leads to. It also
 * checks the reminder switch in the settings when the permission is lacking. Each start() builds a
 * fresh activity over the same stored state, so a decline made in one start is seen by the next.
 * The helpers read the dialog shown last and click its buttons, running the looper after each
 * click.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.Manifest
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.preference.SwitchPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {

    @Before
    fun reset() = AppState.reset()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Title of the dialog shown last, null when none is showing. */
    private fun shownDialogTitle(): String? = (ShadowDialog.getLatestDialog() as AlertDialog?)
        ?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    private fun click(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs what the click posted before the next check reads the screen.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun disclosureAtStartAsksTheSystemOrIsDeclinedForGood() {
        // With the permission granted, the first start must show no disclosure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start()
        assertEquals(null, shownDialogTitle())
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val first = start()
        assertEquals("Benachrichtigungen erlauben?", shownDialogTitle())
        click(AlertDialog.BUTTON_POSITIVE)
        // The positive button leads to a system request for exactly this one permission.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(first).lastRequestedPermission.requestedPermissions.toList())

        // not granted and not declined: asked again at the next start
        start()
        assertEquals("Benachrichtigungen erlauben?", shownDialogTitle())
        // The negative button records the decline, and the next start neither shows the dialog nor
        // requests the permission.
        click(AlertDialog.BUTTON_NEGATIVE)
        val afterDecline = start()
        assertEquals(null, shownDialogTitle())
        // A null lastRequestedPermission means this activity made no request at all.
        assertEquals(null, shadowOf(afterDecline).lastRequestedPermission)
    }

    @Test
    fun reminderSwitchWithoutPermissionTurnsOffAndAsksOrSendsToTheSystemSettings() {
        // The permission is not granted in this test, so the disclosure opens at start and is
        // declined first.
        val activity = start()
        click(AlertDialog.BUTTON_NEGATIVE)
        // The switch is looked up on the settings page by its key resource.
        val enabled = settingsOf(activity).pref<SwitchPreference>(R.string.preference_key_learning_reminder_enabled)

        // declined, and the system would not show a rationale: only the settings are left
        enabled.performClick()
        // The switch turns back off because no permission stands behind it.
        assertFalse(enabled.isChecked)
        assertEquals("Benachrichtigungen in Einstellungen erlauben", shownDialogTitle())
        click(AlertDialog.BUTTON_POSITIVE)
        // The positive button of this dialog opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // with a rationale the disclosure comes again
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        enabled.performClick()
        assertFalse(enabled.isChecked)
        assertEquals("Benachrichtigungen erlauben?", shownDialogTitle())
    }
}
