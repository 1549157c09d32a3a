/*
 * Lets implementers show and store notifications by supplying only their icon ids and a
 * notification id; the default methods forward to DefaultNotificationService. The plain variants
 * reuse the fixed notificationId on every call, while the "without replacing" variants draw a
 * fresh id from NotificationIdHelper each time; the short overloads just pass a null
 * messageAction.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.interfaces

import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.application.notifications.DefaultNotificationService
import lanmetix.apps.blueinc.pruefungsapp.helper.NotificationIdHelper

/**
 * Interface for default notifications
 */
interface DefaultNotificationInterface {

    /**
     * Implementers supply these; the id is the fixed one used by showAndStoreDefaultNotification.
     */
    val smallIconId : Int
    val largeIconId : Int
    val notificationId : Int

    /**
     * @see DefaultNotificationService.showAndStoreDefaultNotification
     */
    fun showAndStoreDefaultNotification(title: String, text: String, context: Context) {
        // Delegates with no messageAction.
        showAndStoreDefaultNotification(title, text, null, context)
    }

    /**
     * @see DefaultNotificationService.showAndStoreDefaultNotification
     */
    fun showAndStoreDefaultNotification(title: String, text: String, messageAction: String?, context: Context) {
        DefaultNotificationService.showAndStoreDefaultNotification(title, text, smallIconId, largeIconId, notificationId,
            messageAction, context)
    }

    /**
     * @see DefaultNotificationService.showAndStoreDefaultNotification
     */
    fun showAndStoreDefaultNotificationWithoutReplacingNotification(title: String, text: String, context: Context) {
        // Delegates with no messageAction.
        showAndStoreDefaultNotificationWithoutReplacingNotification(title, text, null, context)
    }

    /**
     * @see DefaultNotificationService.showAndStoreDefaultNotification
     */
    fun showAndStoreDefaultNotificationWithoutReplacingNotification(title: String, text: String, messageAction: String?, context: Context) {
        // Shadows the notificationId property, so each call gets its own id instead of the fixed
        // one.
        val notificationId = NotificationIdHelper.getNotificationId()
        DefaultNotificationService.showAndStoreDefaultNotification(title, text, smallIconId, largeIconId, notificationId,
            messageAction, context)
    }

    /**
     * @see DefaultNotificationService.showDefaultNotification
     */
    fun showDefaultNotification(title: String, text: String, smallIconId: Int, largeIconId: Int?, notificationId: Int, context: Context) {
        // The parameters shadow the interface properties, so this ignores the implementer's icons
        // and id.
        DefaultNotificationService.showDefaultNotification(title, text, smallIconId, largeIconId, notificationId, context)
    }

    /**
     * @see DefaultNotificationService.storeDefaultNotification
     */
    fun storeDefaultNotification(title: String, text: String, context: Context) {
        // Storing uses only title and text; no icon or id is involved.
        DefaultNotificationService.storeDefaultNotification(title, text, context)
    }

}
