/*
 * Holds one answer option's text, correctness and current selection state.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire

data class Answer(
        var answerText: String,
        var isRightAnswer: Boolean,
        var isSelected: Boolean,
)
