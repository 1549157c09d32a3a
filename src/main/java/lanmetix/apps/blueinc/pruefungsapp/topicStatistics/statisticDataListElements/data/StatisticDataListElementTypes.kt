/*
 * Defines String constants naming statistic kinds; each value equals its constant's name.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.data

object StatisticDataListElementTypes {

    const val AVERAGE_TIME_FOR_RIGHT_ANSWER = "AVERAGE_TIME_FOR_RIGHT_ANSWER"
    const val AVERAGE_TIME_FOR_FALSE_ANSWER = "AVERAGE_TIME_FOR_FALSE_ANSWER"
    const val AVERAGE_RIGHT_ANSWERS = "AVERAGE_RIGHT_ANSWERS"
    const val AVERAGE_FALSE_ANSWERS = "AVERAGE_FALSE_ANSWERS"
    const val LEARN_PROGRESS = "LEARN_PROGRESS"
    const val PASSED_EXAMS = "PASSED_EXAMS"
    const val NOT_PASSED_EXAMS = "NOT_PASSED_EXAMS"
}
