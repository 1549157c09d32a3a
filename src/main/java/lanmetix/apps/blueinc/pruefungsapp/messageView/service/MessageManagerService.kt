/*
 * Decides which question-change notifications to show, based on a ChangesBetweenQuestionData. One
 * path reports the overall new, updated and deleted counts; the other reports only updated
 * questions whose ids the user had stored as reported. Both return early and show nothing when the
 * change data or stored ids are missing.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.service

import android.app.Activity
import android.content.Context
import lanmetix.apps.blueinc.pruefungsapp.messageView.notfications.QuestionUpdateNotificationService
import lanmetix.apps.blueinc.pruefungsapp.messageView.notfications.ReportedQuestionWasUpdatedNotificationService
import lanmetix.apps.blueinc.pruefungsapp.questionData.comparision.QuestionCompareService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenQuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion.ReportQuestionManager

object MessageManagerService {

    fun showQuestionUpdateNotificationAndStoreItIfNeeded(changesBetweenQuestionData: ChangesBetweenQuestionData?, activity: Activity) {
        // Shows nothing unless QuestionCompareService reports a change.
        val questionsUpdated = QuestionCompareService.questionsChanged(changesBetweenQuestionData, false)

        if(questionsUpdated) {
            val message = MessageDataService.getMessageData(changesBetweenQuestionData) ?: return
            QuestionUpdateNotificationService.showAndStoreDefaultNotification(message.title, message.text, activity)
        }
    }

    fun showAndSaveReportedQuestionUpdateInfoNotificationIfNeeded(changesBetweenQuestionData: ChangesBetweenQuestionData?, activity: Activity) {
        // A null from either lookup ends the method without any notification.
        val updatedQuestions = QuestionCompareService.getUpdatedQuestions(changesBetweenQuestionData) ?: return

        val reportedQuestionIds = ReportQuestionManager.getStoredReportedQuestionIds(activity) ?: return
        val reportedQuestionsThatWereUpdated = updatedQuestions.filter { q ->
            val id = q!!.id
            id != null && reportedQuestionIds.contains(id)
        }
        for (question in reportedQuestionsThatWereUpdated) {
            val message = MessageDataService.getReportedQuestionUpdateMessageData(question) ?: continue
            // One notification call per matching question, using the WithoutReplacingNotification
            // call rather than the one used for question updates.
            ReportedQuestionWasUpdatedNotificationService.showAndStoreDefaultNotificationWithoutReplacingNotification(message.title, message.text, activity)
        }
    }

    /**
     * Delegates to MessageStorageService, which clears the persisted list.
     */
    fun deleteStoredMessages(context: Context) {
        MessageStorageService.deleteStoredMessages(context)
    }
}
