/*
 * Turns question-data changes into MessageData for notifications. Both builders stamp the current
 * time, leave id empty and set no action; MessageManagerService shows the result.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.service

import lanmetix.apps.blueinc.pruefungsapp.messageView.data.MessageData
import lanmetix.apps.blueinc.pruefungsapp.questionData.comparision.QuestionCompareService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenQuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson

object MessageDataService {

    /**
     * Builds one German line per nonzero count and joins them with newlines. For 3 new, 0 updated
     * and 2 deleted the text is "Es wurden 3 neue Fragen hinzugefügt.\n2 Fragen wurden gelöscht.".
     * If all counts are zero the text stays empty, yet a message is still returned: this path
     * never returns null.
     */
    fun getMessageData(changesBetweenQuestionData: ChangesBetweenQuestionData?) : MessageData? {
        val numberOfNewQuestions = QuestionCompareService.getNumberOfNewQuestions(changesBetweenQuestionData, 0)
        val numberOfUpdatedQuestions =  QuestionCompareService.getNumberOfUpdatedQuestions(changesBetweenQuestionData, 0)
        val numberOfDeletedQuestions =  QuestionCompareService.getNumberOfDeletedQuestions(changesBetweenQuestionData, 0)

        var text = ""

        if(numberOfNewQuestions > 0) {
            text += "Es wurden $numberOfNewQuestions neue Fragen hinzugefügt."
        }

        if(numberOfUpdatedQuestions > 0) {
            // The newline is added only when an earlier line exists, so the text never starts with
            // a line break.
            if(!text.isBlank()) {
                text += "\n"
            }

            text += "Es wurden $numberOfUpdatedQuestions Fragen geupdated."
        }

        if(numberOfDeletedQuestions > 0) {
            if(!text.isBlank()) {
                text += "\n"
            }

            text += "$numberOfDeletedQuestions Fragen wurden gelöscht."
        }

        val timestamp = System.currentTimeMillis()
        return MessageData(id = "", title = "Fragen-Update", text = text, timestamp = timestamp, action = null)
    }

    fun getReportedQuestionUpdateMessageData(question: QuestionJson?) : MessageData? {
        if(question == null)
            return null

        // Requires question.data to be non-null; otherwise this throws.
        val questionText = question.data!!.question.text
        val text = "Die Frage '$questionText' wurde bearbeitet."
        val timestamp = System.currentTimeMillis()

        return MessageData(id = "", title="Eine von dir gemeldete Frage wurde geprüft", text = text, timestamp = timestamp, action = null)
    }

    fun deleteStoredMessages() {

    }
}
