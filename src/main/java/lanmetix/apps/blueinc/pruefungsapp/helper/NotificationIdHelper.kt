/*
 * Hands out increasing notification ids; incrementAndGet makes the first one 101 and keeps them
 * distinct across threads.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import java.util.concurrent.atomic.AtomicInteger

object NotificationIdHelper {

    private val atomicInteger = AtomicInteger(100)

    fun getNotificationId(): Int {
        return atomicInteger.incrementAndGet()
    }

}
