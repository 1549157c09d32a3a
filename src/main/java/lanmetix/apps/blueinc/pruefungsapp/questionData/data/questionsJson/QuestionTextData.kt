/*
 * Groups question text, answers, explanation and multiple-choice flag; only answerList may be
 * null.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class QuestionTextData (
    var question: QuestionText,
    var answerList: List<AnswerJson>?,
    var explanation: String,
    var isMultipleChoice: Boolean
)
