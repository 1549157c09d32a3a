/*
 * Computes a learning-progress score for a topic from the recorded right and wrong answers per
 * question. Each question's answer history is replayed through KnowledgeLevelService, starting
 * from level 0. The resulting levels are summed over the topic's questions. That sum is then
 * expressed as a percentage of questions × maxKnowledgeLevel. Question lists come from
 * QuestionDataService, and answer histories come from StatisticData.questionIdToQuestionResults.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.config.StatisticDataConfig
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData

import kotlin.jvm.JvmStatic

object LearnProgressService {

    // Learn progress in percent of the maximum reachable levels
    fun getLearnProgressForTopic(topicId: String?, statisticData: StatisticData?, activity: Activity): Double {
       val sumOfLearnProgressLevelsForTopic = getSumOfLearnProgressLevelsForTopic(topicId, statisticData, activity)
       val maxLearnProgressLevelsForTopic = getMaxLearnProgressLevelsForTopic(topicId, activity)

       // For example, if maxKnowledgeLevel were 3 with 10 questions, the max would be 30.0, and a
       // sum of 15.0 gives 50.0. With no questions the max is 0.0, and in double arithmetic the
       // result is NaN.
       return 100.0 / maxLearnProgressLevelsForTopic * sumOfLearnProgressLevelsForTopic
    }

    fun getSumOfLearnProgressLevelsForTopic(topicId: String?, statisticData: StatisticData?, activity: Activity): Double {
        var sumOfLearnProgressLevels = 0
        val allQuestionsForOneTopic: List<QuestionJson?>? = QuestionDataService.getAllQuestionsForOneTopic(topicId, activity)
        if(allQuestionsForOneTopic != null) {
            for (questionJson in allQuestionsForOneTopic) {
                // Null questions, and questions without an id, add nothing to the sum.
                if(questionJson != null) {
                    val questionId = questionJson.id
                    if (questionId != null) {
                        val questionResults = getQuestionResults(questionId, statisticData)
                        val learnProgressLevelForQuestion = getLearnProgressLevelForQuestion(questionResults)
                        sumOfLearnProgressLevels += learnProgressLevelForQuestion
                    }
                }
            }
        }
        return sumOfLearnProgressLevels.toDouble()
    }

    private fun getQuestionResults(questionId: String, statisticData: StatisticData?): List<Boolean?>? {
        var questionIdToQuestionResults: Map<String, List<Boolean?>?>? = null
        if(statisticData != null)
            questionIdToQuestionResults = statisticData.questionIdToQuestionResults

        if(questionIdToQuestionResults == null)
            // An empty map makes the lookup return null, which getLearnProgressLevelForQuestion
            // turns into level 0.
            questionIdToQuestionResults = HashMap()

        val questionResults = questionIdToQuestionResults.get(questionId)
        return questionResults
    }

    @JvmStatic
    fun getLearnProgressLevelForQuestionId(questionId: String, topicId: String, activity: Activity): Int {
        val statisticData = TopicStatisticManager.getStatisticDataForTopic(topicId, activity)
        val questionResults = getQuestionResults(questionId, statisticData)
        return getLearnProgressLevelForQuestion(questionResults)
    }

    fun getLearnProgressLevelForQuestion(questionResults: List<Boolean?>?): Int {
        if(questionResults == null)
            return 0

        var learnProgress = 0
        // Results are applied in list order, so the order changes the outcome because of clamping.
        // Null entries are skipped.
        for (questionResult in questionResults) {
            if(questionResult != null) {
                learnProgress = KnowledgeLevelService.getNewKnowledgeLevel(learnProgress, questionResult)
            }
        }
        return learnProgress
    }

    fun getMaxLearnProgressLevelsForTopic(topicId: String?, activity: Activity): Double {
        // This counts every entry in the question list, including null or id-less ones that the
        // sum skips.
        val maxLearnProgressLevelsForTopic = QuestionDataService.getAllQuestionsForOneTopic(topicId, activity).size * StatisticDataConfig.maxKnowledgeLevel
        return maxLearnProgressLevelsForTopic.toDouble()
    }
}
