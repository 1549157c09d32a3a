/*
 * Gives id 4 and icons for the goal-reached notification to DefaultNotificationInterface, whose
 * show-and-store call the manager uses.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.services

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.interfaces.DefaultNotificationInterface

object DailyLearningGoalReachedNotificationService : DefaultNotificationInterface {

    /**
     * Differs from the reminder's id 7, so the two notifications keep separate ids.
     */
    override val notificationId = 4

    override val smallIconId = R.drawable.ic_baseline_email_24

    override val largeIconId = R.drawable.ic_launcher

}
