/*
 * Judges single questions by their answers' selection and correctness flags, and counts answered
 * or correctly answered questions in a list. The two counting methods reuse the single-question
 * checks. setQuestionsToEvaluated changes every question in place.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper

import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Question
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireService

object QuestionHelper {

    fun isQuestionAnswered(question: Question?): Boolean {
        if (question == null) {
            return false
        }
        // A question counts as answered once any one answer is selected; null or an empty answer
        // list gives false.
        for (answer in question.answers) {
            if (answer.isSelected) {
                return true
            }
        }
        return false
    }

    fun isQuestionCorrectlyAnswered(question: Question?): Boolean {
        if (question == null) {
            return false
        }
        for (answer in question.answers) {
            // The selection must match exactly: A right and selected with B wrong and unselected
            // gives true, and also selecting B gives false. No answers, or no right answers with
            // none selected, also gives true.
            if (answer.isSelected && !answer.isRightAnswer || !answer.isSelected && answer.isRightAnswer) {
                return false
            }
        }
        return true
    }

    fun isMultipleChoice(question: Question): Boolean {
        return question.questionType == QuestionnaireService.MULTIPLE_CHOICE
    }

    fun getNumberOfAnsweredQuestions(listOfQuestions: List<Question>): Int {
        var numberOfAnsweredQuestions = 0
        for (question in listOfQuestions) {
            if (isQuestionAnswered(question)) {
                numberOfAnsweredQuestions++
            }
        }
        return numberOfAnsweredQuestions
    }

    fun getNumberOfRightAnsweredQuestions(listOfQuestions: List<Question>): Int {
        var numberOfRightAnsweredQuestions = 0
        for (question in listOfQuestions) {
            if (isQuestionCorrectlyAnswered(question)) {
                numberOfRightAnsweredQuestions++
            }
        }
        return numberOfRightAnsweredQuestions
    }

    fun setQuestionsToEvaluated(listOfQuestions: List<Question>) {
        for (question in listOfQuestions) {
            question.isEvaluated = true
        }
    }

}
