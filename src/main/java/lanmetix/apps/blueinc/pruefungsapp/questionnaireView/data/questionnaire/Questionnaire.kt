/*
 * Wraps the list of questions that make up one questionnaire.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire

data class Questionnaire(
        var questions: List<Question>
)
