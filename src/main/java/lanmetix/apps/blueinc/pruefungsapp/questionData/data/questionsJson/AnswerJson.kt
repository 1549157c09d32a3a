/*
 * Holds one answer's text, correctness flag and alternative texts; every field is nullable.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class AnswerJson (
    var text: String?,
    var isRightAnswer: Boolean?,
    var alternativeTextList: List<String>?
)
