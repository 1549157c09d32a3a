/*
 * Supplies notification id 10 and its edit and launcher icon resources as the
 * DefaultNotificationInterface values for reported-question notifications.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.notfications

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.interfaces.DefaultNotificationInterface

object ReportedQuestionWasUpdatedNotificationService : DefaultNotificationInterface {

    /**
     * Kept distinct from the question-update notification's id 11.
     */
    override val notificationId = 10
    override val smallIconId = R.drawable.ic_edit_white_48dp
    override val largeIconId = R.drawable.ic_launcher
}
