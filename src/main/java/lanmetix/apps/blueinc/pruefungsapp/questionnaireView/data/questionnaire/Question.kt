/*
 * Holds one question: optional id, text, answer options, optional explanation, type string and
 * evaluated flag.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire

data class Question(
        var id: String?,
        var questionText: String,
        var answers: List<Answer>,
        var explanation: String?,
        var questionType: String,
        var isEvaluated: Boolean
)
