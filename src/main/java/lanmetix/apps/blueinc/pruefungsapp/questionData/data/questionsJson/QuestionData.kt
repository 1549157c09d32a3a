/*
 * Wraps a mutable list of Topic records in a single container.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class QuestionData(
    var topicList: MutableList<Topic>
)
