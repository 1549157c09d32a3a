/*
 * Stores in permission preferences whether the user turned down the in-app notification dialog. It
 * combines that flag with the system's rationale check to decide whether asking again can still
 * work.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification

import android.app.Activity
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.helper.PermissionsSharedPreferencesHelper

object NotificationPermissionRequestStatusHelper {
    private val NOTIFICATION_PERMISSION_DENIED_OR_DISMISSED_KEY = "notification_permission_request_declined_or_dismissed"
    fun saveNotificationPermissionDenied(activity: Activity) {
        PermissionsSharedPreferencesHelper.saveBoolean(
            NOTIFICATION_PERMISSION_DENIED_OR_DISMISSED_KEY,
            true,
            activity
        )
    }

    fun wasNotificationPermissionDeniedOrDismissed(activity: Activity): Boolean {
        return PermissionsSharedPreferencesHelper.isPropertyTrue(
            NOTIFICATION_PERMISSION_DENIED_OR_DISMISSED_KEY,
            false,
            activity
        )
    }

    fun canRequestNotification(activity: Activity): Boolean {
        // This equals "never denied here, or the system would still show a rationale". For
        // example, a stored denial with rationale false gives false, and the caller then shows the
        // settings dialog.
        return !(wasNotificationPermissionDeniedOrDismissed(activity) && !AskForNotificationPermissionAgainHelper.shouldAskForNotificationPermissionsAgain(
            activity
        ))
    }
}
