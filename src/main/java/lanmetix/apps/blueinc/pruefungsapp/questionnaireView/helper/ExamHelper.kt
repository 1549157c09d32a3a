/*
 * Decides pass or fail by comparing a percentage with the threshold set in ExamSettings.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper

import android.util.Log

import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.settings.ExamSettings

object ExamHelper {

    fun isExamPassed(percentageOfRightQuestions: Double): Boolean {
        Log.v("isExamPassed", "percentageOfRightQuestions:$percentageOfRightQuestions")
        // The comparison is inclusive, so a percentage equal to the threshold passes.
        return percentageOfRightQuestions >= ExamSettings.percentageOfRightAnswersToPassTest
    }

}
