/*
 * Gathers every statistic figure for one topic from TopicStatisticManager into one
 * StatisticValues. All lookups except learning progress are limited by numberOfLastResults, passed
 * on as given. Average answer times arrive in milliseconds, and this code divides them by 1000, so
 * StatisticValues holds seconds.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services

import android.app.Activity
import android.util.Log
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticValues

object StatisticValuesService {
    fun getStatisticData(topicId: String, numberOfLastResults: Int?, activity: Activity): StatisticValues {
        val learnProgress = TopicStatisticManager.getLearnProgressForTopic(topicId, activity)
        Log.v("learnProgress", "learnProgress:$learnProgress")
        val averageRightAnswers = TopicStatisticManager.getAverageRightAnswers(topicId, numberOfLastResults, activity)
        val averageFalseAnswers = TopicStatisticManager.getAverageFalseAnswers(topicId, numberOfLastResults, activity)
        val averageMsForRightAnswer = TopicStatisticManager.getAverageMilliSecondsForRightAnswer(topicId, numberOfLastResults, activity)
        val averageMsForFalseAnswer = TopicStatisticManager.getAverageMilliSecondsForFalseAnswer(topicId, numberOfLastResults, activity)
        // The times are converted to Double before dividing, so fractions survive. For example,
        // 2500 ms becomes 2.5 rather than 2.
        val averageMsForRightAnswerDouble = averageMsForRightAnswer.toDouble()
        val averageMsForFalseAnswerDouble = averageMsForFalseAnswer.toDouble()
        val countOfPassedExams = TopicStatisticManager.getPassedExams(topicId, numberOfLastResults, activity)
        val countOfNotPassedExams = TopicStatisticManager.getNotPassedExams(topicId, numberOfLastResults, activity)
        // The arguments are positional, so their order must follow the StatisticValues
        // constructor's parameter order. Swapping two of them would compile and silently mix up
        // the values.
        return StatisticValues(
            learnProgress,
            averageRightAnswers,
            averageFalseAnswers,
            averageMsForRightAnswerDouble/1000,
            averageMsForFalseAnswerDouble/1000,
            countOfPassedExams,
            countOfNotPassedExams)
    }
}
