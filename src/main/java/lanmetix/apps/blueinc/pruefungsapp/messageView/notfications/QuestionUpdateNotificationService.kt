/*
 * Supplies notification id 11 and its small and large icon resources as the
 * DefaultNotificationInterface values for question-update notifications.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.notfications

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.interfaces.DefaultNotificationInterface

object QuestionUpdateNotificationService : DefaultNotificationInterface {

    /**
     * Kept distinct from the reported-question notification's id 10.
     */
    override val notificationId = 11
    override val smallIconId = R.drawable.ic_file_download_white_48dp
    override val largeIconId = R.drawable.ic_launcher
}
