package lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * POST_NOTIFICATIONS is a runtime permission only from Android 13 on.
 */
object AskForNotificationPermissionAgainHelper {
    fun shouldAskForNotificationPermissionsAgain(activity: Activity): Boolean{
        // true if the user denied the request before without blocking further requests
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
    }
}
