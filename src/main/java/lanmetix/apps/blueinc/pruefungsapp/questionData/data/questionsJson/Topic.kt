/*
 * Describes a topic by nullable id, name and question list, plus a non-null chargeable flag.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class Topic(
        var id: String?,
        var name: String?,
        var questionsAndAnswers: List<QuestionJson>?,
        var chargeable: Boolean
)
