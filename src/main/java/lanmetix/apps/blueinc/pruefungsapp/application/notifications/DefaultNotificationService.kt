/*
 * Posts a high-priority system notification that opens the app's message screen when tapped, and
 * also saves the same title and text as a stored message. The showAndStore overloads call
 * showDefaultNotification first and storeDefaultNotification second, so the message is saved only
 * after notify has returned. The overloads without a messageAction pass null for it. Showing and
 * storing can also be called on their own, for example to save a message without posting anything.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import lanmetix.apps.blueinc.pruefungsapp.MainActivity
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.messageView.data.MessageData
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageStorageService

object DefaultNotificationService {
    fun showAndStoreDefaultNotification(title: String, text: String, smallIconId: Int, largeIconId: Int?, notificationId: Int, context: Context) {
        showAndStoreDefaultNotification(title, text, smallIconId, largeIconId, notificationId,null, context)
    }

    fun showAndStoreDefaultNotification(title: String, text: String, smallIconId: Int, largeIconId: Int?, notificationId: Int, messageAction: String?, context: Context) {
        showDefaultNotification(title, text, smallIconId, largeIconId, notificationId, context)
        storeDefaultNotification(title, text, messageAction, context)
    }

    fun showDefaultNotification(title: String, text: String, smallIconId: Int, largeIconId: Int?, notificationId: Int, context: Context) {
        // Tapping starts MainActivity with OPEN_MESSAGES_ACTION, and NEW_TASK together with
        // CLEAR_TASK drops the task's existing activities so MainActivity starts fresh.
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.action = MainActivity.OPEN_MESSAGES_ACTION
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        var pendingFlags: Int = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE
        }

        // The request code comes from the current time, so notifications posted at different
        // moments get separate PendingIntents rather than sharing one.
        val contentIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            notificationIntent,
            pendingFlags
        )

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context)

        // A null largeIconId leaves the notification without a large icon; otherwise the resource
        // is decoded into a Bitmap.
        if (largeIconId != null) {
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    largeIconId
                )
            )
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
            .setSmallIcon(smallIconId)
            .setColor(
                ContextCompat.getColor(
                    context,
                    R.color.primary
                )
            ).setContentTitle(title)
            .setContentIntent(contentIntent)
            .setContentText(text)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)

        // Priority controls how the notification is presented before Android O; from O on, the
        // channel's IMPORTANCE_HIGH does that instead.
        builder.priority = Notification.PRIORITY_HIGH

        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O a notification needs a channel whose id matches setChannelId below.
        // Recreating a channel that already exists does not change its importance, so calling this
        // on every post keeps the existing channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "default_notifications",
                    "Allgemeine Benachrichtigungen",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
            builder.setChannelId("default_notifications")
        }
        val notification: Notification = builder.build()
        // Posting with a notificationId that is already in use replaces that notification instead
        // of adding a second one.
        notificationManager.notify(notificationId, notification)
    }

    fun storeDefaultNotification(title: String, text: String, context: Context) {
        storeDefaultNotification(title, text, null, context)
    }

    fun storeDefaultNotification(title: String, text: String, messageAction: String?, context: Context) {
        // One timestamp supplies both the stored message's first field, as a string, and its time
        // value, so the two always agree.
        val currentTimeMillis = System.currentTimeMillis()
        val messageData = MessageData(
            currentTimeMillis.toString(),
            title,
            text,
            currentTimeMillis,
            messageAction
        )
        MessageStorageService.saveMessage(messageData, context)
    }
}
