/*
 * Gives id 7 and icons for the learning-reminder notification to DefaultNotificationInterface. Its
 * icons match the goal-reached service, so only the id tells them apart.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.services

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.interfaces.DefaultNotificationInterface

object LearningReminderNotificationService : DefaultNotificationInterface {

    override val notificationId = 7

    override val smallIconId = R.drawable.ic_baseline_email_24

    override val largeIconId = R.drawable.ic_launcher

}
