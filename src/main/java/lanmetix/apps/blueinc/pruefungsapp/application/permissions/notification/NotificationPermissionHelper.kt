/*
 * Reports whether the app currently holds the POST_NOTIFICATIONS runtime permission by comparing
 * checkSelfPermission's result with PERMISSION_GRANTED.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object NotificationPermissionHelper {
    fun isNotificationPermissionGranted(activity: Activity): Boolean {
        return ActivityCompat.checkSelfPermission(
            activity,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }
}
