package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.settings

/**
 * Both values are var, so any code can change them for the whole process.
 */
object ExamSettings {

    /**
     * This is the number of the questions in a quiz
     */
    var numberOfQuestions = 20

    /**
     * The percentage to rate a Test as passed
     */
    var percentageOfRightAnswersToPassTest = 80
}
