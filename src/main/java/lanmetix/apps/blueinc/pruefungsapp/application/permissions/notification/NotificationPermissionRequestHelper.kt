/*
 * Asks for notification permission in one of two ways: an in-app disclosure dialog that then
 * triggers the system prompt, or a dialog that sends the user to system settings when the system
 * would no longer show its prompt. requestNotificationPermissionPerDialogOrManually chooses
 * between the two through NotificationPermissionRequestStatusHelper. The deny button of the
 * disclosure dialog writes the flag that this helper reads.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import lanmetix.apps.blueinc.pruefungsapp.R

object NotificationPermissionRequestHelper {
    /**
     * Used as the message of both dialogs, so the user sees it before any system prompt.
     */
    private val DISCLOSURE_TEXT: String = "Diese App verwendet Benachrichtigungen für Fragen-Updates und Lernerinnerungen."

    fun requestNotificationPermissionPerDialogOrManually(activity: Activity) {
        if (NotificationPermissionRequestStatusHelper.canRequestNotification(activity)) {
            requestNotificationPermission(activity)
        } else {
            showEnableNotificationPermissionManuallyInSettingsDialog(activity)
        }
    }

    fun requestNotificationPermission(activity: Activity) {
        // The system request runs only after "Erlauben", and its result reaches the activity with
        // request code 0. "Ablehnen" stores the denial flag, which later decides which dialog is
        // shown.
        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle("Benachrichtigungen erlauben?")
            .setMessage(DISCLOSURE_TEXT)
            .setIcon(R.drawable.ic_launcher)
            .setPositiveButton(
                "Erlauben"
            ) { dialog, which ->
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS),
                    0
                )
            }
            .setNegativeButton(
                "Ablehnen"
            ) { dialog, which -> NotificationPermissionRequestStatusHelper.saveNotificationPermissionDenied(activity) }
            .show()
    }

    fun showEnableNotificationPermissionManuallyInSettingsDialog(activity: Activity) {
        // Opens Settings.ACTION_SETTINGS, the device's general settings screen. Cancelling does
        // nothing and changes no stored flag.
        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle("Benachrichtigungen in Einstellungen erlauben")
            .setMessage(DISCLOSURE_TEXT)
            .setIcon(R.drawable.ic_launcher)
            .setPositiveButton(
                "Einstellungen"
            ) { dialog, which ->
                activity.startActivityForResult(
                    Intent(Settings.ACTION_SETTINGS),
                    0
                )
            }
            .setNegativeButton(
                "Abbrechen"
            ) { dialog, which -> }
            .show()
    }

    /**
     * Unlike the PerDialogOrManually variant, this shows nothing once a denial is stored and does
     * not fall back to the settings dialog.
     */
    fun requestNotificationPermissionIfNeverDeniedOrDismissed(activity: Activity) {
        if (!NotificationPermissionRequestStatusHelper.wasNotificationPermissionDeniedOrDismissed(activity)) {
            requestNotificationPermission(activity)
        }
    }
}
