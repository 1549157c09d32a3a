/*
 * Loads the stored exam results of a topic and can cut them down to the most recent entries. Both
 * overloads read through TopicStatisticService.getStoredStatisticData. When the stored list is
 * null, a caller-supplied fallback list is used instead.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services

import android.app.Activity
import android.util.Log

import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.ExamResultListHelper

object ExamResultService {

    fun getListOfExamResults(topicId: String?, numberOfWantedEntries: Int?, activity: Activity, fallBackReturnValue: MutableList<ExamResult>): MutableList<ExamResult> {

        // The trimmed entries are written back into this same list, not a copy. That list is
        // either the stored one or fallBackReturnValue, so the caller's fallback list can be
        // changed too.
        val listOfExamResults = getListOfExamResults(topicId, activity, fallBackReturnValue)

        // A null count skips trimming and returns every loaded result.
        if(numberOfWantedEntries != null) {
            val lastEntriesPruefung = ExamResultListHelper.getLastEntries(listOfExamResults, numberOfWantedEntries)

            Log.v("ShowChartForCategory", "lastEntriesPruefung.size()" + lastEntriesPruefung.size + " for numberOfWantedEntries:" + numberOfWantedEntries)
            listOfExamResults.clear()
            listOfExamResults.addAll(lastEntriesPruefung)
        }

        return listOfExamResults
    }

    fun getListOfExamResults(topicId: String?, activity: Activity, fallBackReturnValue: MutableList<ExamResult>): MutableList<ExamResult> {
        val listOfExamResults = TopicStatisticService.getStoredStatisticData(topicId, activity).listOfExamResults

        if(listOfExamResults == null)
            return fallBackReturnValue
            else
                return listOfExamResults
    }
}
