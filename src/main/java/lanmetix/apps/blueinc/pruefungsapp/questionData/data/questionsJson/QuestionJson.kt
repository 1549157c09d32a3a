/*
 * Pairs a question's id, text data, report count (kept as a String) and evaluated flag, all
 * nullable.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class QuestionJson(
    var id: String?,
    var data: QuestionTextData?,
    var reportCount: String?,
    var evaluated: Boolean?
)
