/*
 * Holds a question's text and its list of alternative texts; neither may be null.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson

data class QuestionText (
    var text: String,
    var alternativeTextList: List<String>
)
