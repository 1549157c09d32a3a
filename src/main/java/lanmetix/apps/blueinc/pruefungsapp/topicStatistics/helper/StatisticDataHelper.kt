package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData

/**
 * Helper for statistic data.
 */
object StatisticDataHelper {
    /**
     * Get only the last X results of statistic data
     * WITHOUT removing entries from original list.
     */
    fun getLastExamResults(statisticData: StatisticData?, numberOfLastResults: Int?): List<ExamResult>? {
        val listOfExamResults = statisticData?.listOfExamResults
        // A null count returns the stored list itself, not a copy.
        return if(numberOfLastResults == null){
            listOfExamResults
        }
        else {
            // takeLast returns a new list; a negative count throws.
            listOfExamResults?.takeLast(numberOfLastResults)
        }
    }
}
