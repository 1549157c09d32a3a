/*
 * Persists the reported question ids as one JSON string under a fixed DataManager key, using
 * QuestionListHelper to convert between list and JSON.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.helper.QuestionListHelper

object ReportQuestionStorageService {

    private const val REPORTED_QUESTION_LIST_STORAGE_KEY = "REPORTED_QUESTION_LIST"

    fun storeReportedQuestionIds(listOfQuestionIds: List<String?>?, activity: Activity) {
        val listOfQuestionIdsAsJson = QuestionListHelper.getListOfQuestionIdsAsJson(listOfQuestionIds)
        DataManager.storeString(REPORTED_QUESTION_LIST_STORAGE_KEY, listOfQuestionIdsAsJson, activity)
    }

    fun getStoredReportedQuestionIds(fallbackValue: MutableList<String?>?, activity: Activity): MutableList<String?>? {
        // The stored value is read with null as default; turning it into a list, or using the
        // caller's fallback, is left to QuestionListHelper.
        val listOfQuestionIdsAsJsonString = DataManager.getStoredString(REPORTED_QUESTION_LIST_STORAGE_KEY, null, activity)
        return QuestionListHelper.getListOfQuestionIdsFromJson(listOfQuestionIdsAsJsonString, fallbackValue)
    }
}
