/*
 * Builds the list of percentage rows shown for one topic's statistics: learning progress, right
 * exam answers and pass rate. The first overload loads the values through StatisticValuesService.
 * The second overload turns any StatisticValues into rows in a fixed order.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services

import android.app.Activity
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticValues
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.data.StatisticDataListElementTypes
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.data.StatisticListElement

object StatisticListElementService {

   /**
    * A null topicId returns an empty list without loading anything. Otherwise numberOfLastResults
    * is passed on unchanged, null included.
    */
   fun getStatisticListElements(topicId: String?, numberOfLastResults: Int?, activity: Activity) : List<StatisticListElement> {
       if(topicId == null) return ArrayList()
       return getStatisticListElements(StatisticValuesService.getStatisticData(topicId, numberOfLastResults, activity))
   }

    /**
     * statisticValues and its learnProgress and averageRightAnswers must be non-null, because the
     * rows below force-unwrap them and would throw a NullPointerException. Missing exam counts
     * count as 0.
     */
    fun getStatisticListElements(statisticValues: StatisticValues?): List<StatisticListElement> {

        val learnProgressInPercent = statisticValues?.learnProgress
        val averageRightAnswersInPercent = statisticValues?.averageRightAnswers
        val averageFalseAnswersInPercent = statisticValues?.averageFalseAnswers
        val passedExams = statisticValues?.passedExams ?: 0
        val notPassedExams = statisticValues?.notPassedExams ?: 0

        val maxValueInPercent = 100.0

        val totalCountOfExamsTaken = (passedExams + notPassedExams).toDouble()
        // Pass rate in percent. For example, 3 passed and 1 not passed gives 100.0 / 4 * 3 = 75.0.
        // With no exams taken the rate is 0.
        val passedExamsInPercent = if(totalCountOfExamsTaken == 0.0) 0.0 else (maxValueInPercent / totalCountOfExamsTaken) * passedExams.toDouble()

        val statisticListElements = ArrayList<StatisticListElement>()
        // The order of the add calls sets the order of the returned rows. Only the learning
        // progress row has an empty description.
        statisticListElements.add(StatisticListElement("Lernfortschritt", "", learnProgressInPercent!!, StatisticDataListElementTypes.LEARN_PROGRESS))
        statisticListElements.add(StatisticListElement("Richtige Prüfungsantworten", "Anzahl der richtigen Antworten in Prozent", averageRightAnswersInPercent!!, StatisticDataListElementTypes.AVERAGE_RIGHT_ANSWERS))
        statisticListElements.add(StatisticListElement("Bestandene Prüfungen", "Anzahl der bestandenen Prüfungen in Prozent", passedExamsInPercent, StatisticDataListElementTypes.PASSED_EXAMS))
        return statisticListElements
    }
}
