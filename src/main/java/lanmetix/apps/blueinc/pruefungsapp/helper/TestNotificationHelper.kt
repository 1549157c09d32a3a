/*
 * Shows a test notification with a fixed German title, an email small icon and the launcher large
 * icon through DefaultNotificationService.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.notifications.DefaultNotificationService

object TestNotificationHelper {

    @JvmStatic
    fun showTestNotification(text: String, context: Context) {
        val title = "Test Benachrichtigung"
        val smallIcon = R.drawable.ic_baseline_email_24
        val largeIcon = R.drawable.ic_launcher
        // Fixed id 1, below the ids from NotificationIdHelper, which start at 101.
        val notificationId = 1
        DefaultNotificationService.showDefaultNotification(
            title = title,
            text = text,
            smallIconId = smallIcon,
            largeIconId = largeIcon,
            notificationId = notificationId,
            context = context
        )
    }

}
